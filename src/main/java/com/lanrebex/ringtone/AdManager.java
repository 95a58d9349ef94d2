/*
 * Keeps one shared, static set of AdMob objects: a single ad request reused for both the banner
 * and the interstitial. `init` must run first, because `loadAds` and `showInterstitial`
 * dereference the static fields it fills. `loadAds` starts loads that are not already pending,
 * then may try to show the interstitial. `showInterstitial` shows an ad only when one is loaded
 * and `isPlaying` is true.
 */
package com.lanrebex.ringtone;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    public static int logLevel = 2;
    /**
     * Computed once, when the class initialises. With `logLevel` 2 it is false, and later changes
     * to `logLevel` do not update it.
     */
    public static boolean debugLogging = logLevel > 3;

    private static AdRequest adRequest;
    private static InterstitialAd interstitialAd;
    private static AdView bannerAd;

    /**
     * Gate read by `showInterstitial`: a loaded interstitial is shown only while this is true.
     */
    public static boolean isPlaying = false;

    public static void init(Context context, AdView adView, String interstitialAdUnit) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialAdUnit);
        bannerAd = adView;
        // Create an ad request.
        adRequest = new AdRequest.Builder()
                .build();
        bannerAd.loadAd(adRequest);
        // The banner is already loading from the line above, so the banner branch of `loadAds`
        // normally just logs. Only the interstitial load starts here.
        loadAds(false);
        // The listener makes every close of an interstitial call `showInterstitial` again.
        interstitialAd.setAdListener(new InterstitialCloseListener());
    }

    public static void loadAds(Boolean showInterstitial) {
        // Skips a second request while one is pending or an ad is already waiting to be shown.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            if (debugLogging) {
                Log.d("Admob", "InterstitialAd Ad Loading");
            }
            interstitialAd.loadAd(adRequest);
        } else {
            if (debugLogging) {
                Log.d("Admob", "Cannot load InterstitialAd Ad");
            }
        }

        if (!bannerAd.isLoading()) {
            bannerAd.loadAd(adRequest);
            if (debugLogging) {
                Log.d("Admob", "Load Banner Ad");
            }
        } else {
            if (debugLogging) {
                Log.d("Admob", "Loading Banner Ad");
            }
        }

        if (showInterstitial) {
            AdManager.showInterstitial();
        }

    }

    static void showInterstitial() {

        if (interstitialAd.isLoaded()) {
            if (debugLogging) {
                Log.d("Admob", "Loaded Ad");
            }
            if (isPlaying) {
                if (debugLogging) {
                    Log.d("Admob", "Is Playing True");
                }
                interstitialAd.show();
            } else {
                if (debugLogging) {
                    Log.d("Admob", "Is Playing False");
                }
            }
        } else {
            if (debugLogging) {
                Log.d("Admob", "Ad not loaded yet");
            }
        }
    }

}
