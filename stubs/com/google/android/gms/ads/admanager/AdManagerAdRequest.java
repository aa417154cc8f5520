// Stand-in for Google Mobile Ads' AdManagerAdRequest (ad service: not rebuilt). The app builds it
// without options, so it carries nothing.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
