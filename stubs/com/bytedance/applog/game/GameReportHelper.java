// Stand-in for AppLog's game event helper: it hands each event on to AppLog under a name of its own.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    public static void onEventLogin(String method, boolean isSuccess) {
        send("game_login", null, "method", method, "is_success", isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        send("game_register", null, "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        send("game_purchase", null, "content_type", contentType, "content_name", contentName,
                "content_id", contentId, "content_number", contentNumber, "payment_channel", paymentChannel,
                "currency", currency, "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    /** Sends the event with the given key and value pairs added to the extra params, if any. */
    static void send(String event, JSONObject extra, Object... keysAndValues) {
        JSONObject params = extra == null ? new JSONObject() : extra;
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        AppLog.onEventV3(event, params);
    }
}
