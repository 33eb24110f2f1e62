/*
 * Hooks the launcher activity into PolarGame: creation hands over the application, then the
 * activity, then runs InitJuLiang, and each resume and pause reaches PolarGame after the
 * superclass has handled it.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's launcher activity. It sets PolarGame going when it is created and reports its own
 * resume and pause through PolarGame.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PolarGame.InitApplication(getApplication());
        PolarGame.Init(this);
        PolarGame.InitJuLiang();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PolarGame.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PolarGame.onPause();
    }
}
