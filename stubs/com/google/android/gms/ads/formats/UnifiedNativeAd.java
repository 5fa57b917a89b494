/*
 * Stand-in for Google Mobile Ads (an outside ad service that cannot be reached here): a native ad.
 * Only the members the app calls. No ad ever loads, so no instance is ever handed to the app.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
