// Stand-in for the ads SDK's AdListener (Google Mobile Ads): the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The SDK's AdListener has further callbacks; only this one exists here.
     */
    public void onAdClosed() {
    }
}
