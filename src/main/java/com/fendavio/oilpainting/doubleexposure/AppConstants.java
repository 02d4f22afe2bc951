/*
 * Holds one interstitial ad in a static field any class can reach.
 */
package com.fendavio.oilpainting.doubleexposure;

import com.google.android.gms.ads.InterstitialAd;

public class AppConstants {
    public static InterstitialAd interstitial;
}
