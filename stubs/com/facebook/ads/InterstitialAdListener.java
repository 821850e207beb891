// Ad-service stand-in: the ad SDK is not rebuilt here. The callbacks of an interstitial ad.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);
}
