// Stand-in for the ads SDK's AdRequest (Google Mobile Ads), which is not rebuilt here: a request
// carries nothing, and the Builder only builds one.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
