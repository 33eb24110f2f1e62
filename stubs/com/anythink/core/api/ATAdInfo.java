// Stand-in for TopOn's ad info: the placement and eCPM of an ad the network showed.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final double ecpm;

    public ATAdInfo(String placementId, double ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }
}
