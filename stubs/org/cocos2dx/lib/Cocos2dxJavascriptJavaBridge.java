// Stand-in for the Cocos engine's JavaScript bridge: no JS engine here. evalString logs the script
// it was given under this class's name, so a run can read what JavaScript would have received.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
