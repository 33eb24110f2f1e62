// Stand-in for HumeSDK, which reads the channel that packaging wrote into the APK. Here the
// channel comes from the system property hume.channel; none when it is unset.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return System.getProperty("hume.channel");
    }
}
