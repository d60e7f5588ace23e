// Stand-in for the Google Mobile Ads SDK's rewarded video ad. No ad is served unless a test calls
// offerAdForTest(); loadAd then takes that ad, and show() plays it through at once.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static int offeredAds;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** Test-only: makes one ad available to the next loadAd. */
    public static void offerAdForTest() {
        offeredAds++;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (offeredAds > 0) {
            offeredAds--;
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoAdClosed();
    }
}
