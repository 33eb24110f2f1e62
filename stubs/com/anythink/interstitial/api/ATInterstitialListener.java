// Stand-in for TopOn's interstitial listener: the callbacks the app overrides.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {
    void onInterstitialAdLoadFail(AdError adError);

    void onInterstitialAdShow(ATAdInfo atAdInfo);

    void onInterstitialAdClicked(ATAdInfo atAdInfo);

    void onInterstitialAdClose(ATAdInfo atAdInfo);
}
