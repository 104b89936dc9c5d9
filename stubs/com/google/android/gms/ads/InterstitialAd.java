/*
 * Stand-in for the mobile ads SDK's full-screen ad, which no registry serves in a form that fits
 * this app. The ad service is not rebuilt: no ad ever loads, so isLoaded() answers false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Drops the unit id, which the SDK keeps.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
