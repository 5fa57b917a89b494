/*
 * Stand-in for Google Mobile Ads (an outside ad service that cannot be reached here): an ad request
 * and its builder. Only the members the app calls. No ad ever loads.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The answer every load gets here: the ad service sent no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
