package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdListener, an ad service that is not rebuilt here: the callbacks
 * the sources override, each doing nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
