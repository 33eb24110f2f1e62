// Stand-in for TopOn's reward video ad: no ad network here. A run plays the network through the
// static fields (whether a load fills, the eCPM of the shown ad) and the player through the
// listener of the ad created last (reward, click, close, play failure).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    public static boolean fill = true;
    public static double ecpm;
    public static ATRewardVideoAd last;

    public ATRewardVideoListener listener;
    private final String placementId;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
        last = this;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = fill;
        if (fill) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailed(new AdError("no fill"));
        }
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Ignores the activity and starts play at once with the static eCPM; TopOn's ad displays the
     * video in that activity.
     */
    public void show(Activity activity) {
        ready = false;
        listener.onRewardedVideoAdPlayStart(new ATAdInfo(placementId, ecpm));
    }
}
