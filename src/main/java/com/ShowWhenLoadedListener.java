package com;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * The audio list's interstitial listener: shows the ad once it has loaded.
 */
public class ShowWhenLoadedListener implements InterstitialAdListener {
    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        MediaUtils.interstitialAd.show();
    }
}
