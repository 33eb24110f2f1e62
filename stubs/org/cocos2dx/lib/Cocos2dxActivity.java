// Stand-in for the Cocos engine's activity: no engine or GL view here. runOnGLThread queues the
// runnable as the GL thread would; the main looper plays that thread, so it runs once it idles.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        mGLThread.post(runnable);
    }
}
