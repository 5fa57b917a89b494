/*
 * Stand-in for Google Mobile Ads (an outside ad service that cannot be reached here): the listener
 * the app's ad calls report to. Only the members the app calls. No ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
