// Stand-in for AppLog's ad and game-state helper: it hands each event on to AppLog under a name of its own.
package com.bytedance.applog.game;

import org.json.JSONObject;

public class WhalerGameHelper {
    public static void adButtonClick(String adType, String position, String adId, JSONObject extra) {
        GameReportHelper.send("game_ad_button_click", extra, "ad_type", adType, "position", position, "ad_id", adId);
    }

    public static void adShow(String adType, String position, String adId, JSONObject extra) {
        GameReportHelper.send("game_ad_show", extra, "ad_type", adType, "position", position, "ad_id", adId);
    }

    public static void adShowEnd(String adType, String position, String adId, String result, JSONObject extra) {
        GameReportHelper.send("game_ad_show_end", extra, "ad_type", adType, "position", position, "ad_id", adId,
                "result", result);
    }

    public static void gameInitInfo(int version, String coinType, int coinLeft, JSONObject extra) {
        GameReportHelper.send("game_init_info", extra, "version", version, "coin_type", coinType, "coin_left", coinLeft);
    }
}
