// Stand-in for the Mobile Ads rewarded interstitial ad (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * No ad server here: a load answers with a load error, unless a test has offered an ad, which the
 * next load answers with.
 */
public final class RewardedInterstitialAd {
    private static RewardedInterstitialAd offered;
    private final boolean rewardEarned;
    private FullScreenContentCallback callback;

    private RewardedInterstitialAd(boolean rewardEarned) {
        this.rewardEarned = rewardEarned;
    }

    /**
     * Only tests call this: puts an ad in place for the next load. Showing that ad gives the reward
     * when rewardEarned, then reports dismissed.
     */
    public static void offerForTest(boolean rewardEarned) {
        offered = new RewardedInterstitialAd(rewardEarned);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        RewardedInterstitialAd ad = offered;
        offered = null;
        if (ad == null) {
            loadCallback.onAdFailedToLoad(new LoadAdError(3, "No ad to show."));
        } else {
            loadCallback.onAdLoaded(ad);
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (rewardEarned) {
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
        }
        callback.onAdDismissedFullScreenContent();
    }
}
