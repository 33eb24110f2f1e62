// Stand-in for the AppLog reporting SDK: no server here. Settings and events are kept and logged
// under the tag AppLog, so a run can read what would have been sent.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    /** Each event as "name" or "name {params}", in the order it was sent. */
    public static final List<String> events = new ArrayList<>();
    public static InitConfig config;
    public static String userUniqueID;
    private static String did = "";

    public static void setEncryptAndCompress(boolean enable) {
        // Only logs the setting here; AppLog itself encrypts and compresses what it uploads when
        // this is enabled.
        Log.i("AppLog", "encryptAndCompress " + enable);
    }

    /** Keeps the config; collection starts, with a new device ID, when auto-start is on. */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (initConfig.autoStart) {
            did = UUID.randomUUID().toString();
            Log.i("AppLog", "started: appId " + initConfig.appId + ", channel " + initConfig.channel);
        }
    }

    public static void onResume(Activity activity) {
        onEventV3("onResume");
    }

    public static void onPause(Activity activity) {
        onEventV3("onPause");
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
        Log.i("AppLog", "userUniqueID " + id);
    }

    public static String getDid() {
        return did;
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    public static void onEventV3(String event, JSONObject params) {
        String sent = params == null ? event : event + " " + params;
        events.add(sent);
        Log.i("AppLog", "event " + sent);
    }
}
