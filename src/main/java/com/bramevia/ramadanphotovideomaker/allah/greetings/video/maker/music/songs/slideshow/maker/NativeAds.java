/*
 * Holds one native ad and a flag that a loader sets when that ad arrives.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAds {


    private boolean isUnifiedNativeAppAdLoaded;
    private UnifiedNativeAd unifiednativeappad;


    public boolean isUnifiedNativeAppAdLoaded(){
        return this.isUnifiedNativeAppAdLoaded;
    }


    /**
     * Takes no argument, so the flag can only go from false to true and never resets.
     */
    public void setUnifiedNativeAppAdLoaded(){
        isUnifiedNativeAppAdLoaded=true;
    }

    public UnifiedNativeAd getUnifiedNativeAppAd(){
        return unifiednativeappad ;
    }

    public void setUnifiedNativeAppAd(UnifiedNativeAd unifiednativeappad ){
        this.unifiednativeappad  = unifiednativeappad ;
    }


}
