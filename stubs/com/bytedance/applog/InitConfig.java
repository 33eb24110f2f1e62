// Stand-in for AppLog's start settings: it keeps the app ID, channel and auto-start that the AppLog
// stand-in reads; the other settings have nothing to act on here.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {
    public final String appId;
    public final String channel;
    public boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * Empty setters ignore their value here; AppLog's own InitConfig keeps each setting.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setPicker(Picker picker) {
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
    }

    public void setH5CollectEnable(boolean h5CollectEnable) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
