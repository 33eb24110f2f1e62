// Stand-in for TopOn's interstitial ad: no ad network here. A run plays the network through the
// static fill (whether a load fills) and the player through the listener of the ad created last.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    public static boolean fill = true;
    public static ATInterstitial last;

    public ATInterstitialListener listener;
    private final String placementId;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
        last = this;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = fill;
        if (!fill) {
            listener.onInterstitialAdLoadFail(new AdError("no fill"));
        }
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Ignores the activity and reports a show at once; TopOn's interstitial displays the ad in
     * that activity.
     */
    public void show(Activity activity) {
        ready = false;
        listener.onInterstitialAdShow(new ATAdInfo(placementId, 0));
    }
}
