// Stand-in for TopOn's banner view: no ad network here, so the banner is a solid blue placeholder.
// A run plays the network through the static fill (whether a load fills) and the player through
// the listener; loads counts the loads asked for.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.anythink.core.api.AdError;

public class ATBannerView extends View {
    public static boolean fill = true;

    public ATBannerListener listener;
    public int loads;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 90, 200));
    }

    /**
     * Ignores the placement in this stub; TopOn's banner view uses it to choose which ads to load.
     */
    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loads++;
        if (fill) {
            listener.onBannerLoaded();
        } else {
            listener.onBannerFailed(new AdError("no fill"));
        }
    }
}
