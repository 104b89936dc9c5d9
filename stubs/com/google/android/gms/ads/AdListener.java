/*
 * Stand-in for the mobile ads SDK's AdListener, which no registry serves in a form that fits
 * this app. The ad service is not rebuilt, so none of these is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
