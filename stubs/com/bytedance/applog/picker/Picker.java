// Stand-in for AppLog's visual event picker, an on-screen tool for marking views: nothing to
// pick here, so it only exists to be handed to InitConfig.
package com.bytedance.applog.picker;

import android.app.Application;

import com.bytedance.applog.InitConfig;

public class Picker {
    public Picker(Application application, InitConfig config) {
    }
}
