/*
 * Calls `AdManager.showInterstitial` again whenever an interstitial ad is closed.
 */
package com.lanrebex.ringtone;

import com.google.android.gms.ads.AdListener;

final class InterstitialCloseListener extends AdListener {

    @Override
    public void onAdClosed() {
        AdManager.showInterstitial();
    }
}
