// Stand-in for AppLog's start settings: it keeps what it is given for the AppLog stand-in.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig;
    public boolean abEnable;
    public Picker picker;
    public boolean autoTrackEnabled;
    public boolean h5CollectEnable;
    public boolean enablePlay;
    public boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setPicker(Picker picker) {
        this.picker = picker;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setH5CollectEnable(boolean h5CollectEnable) {
        this.h5CollectEnable = h5CollectEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
