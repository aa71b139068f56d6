// Stand-in for the Mobile Ads interstitial ad (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import adconfig.LoadRequest;

/**
 * No ad server here: a load answers with a load error, unless a test has offered an ad, which the
 * next load answers with.
 */
public final class lr {
    private static lr offered;
    private final boolean rewardEarned;
    private l1.r_2 callback;

    private lr(boolean rewardEarned) {
        this.rewardEarned = rewardEarned;
    }

    /**
     * Only tests call this: puts an ad in place for the next load. Showing that ad gives the reward
     * when rewardEarned, then reports dismissed.
     */
    public static void offerForTest(boolean rewardEarned) {
        offered = new lr(rewardEarned);
    }

    public static void b(Context context, String adUnitId, LoadRequest request, n1.a_2 loadCallback) {
        lr ad = offered;
        offered = null;
        if (ad == null) {
            loadCallback.f(new l1.j_2(3, "No ad to show."));
        } else {
            loadCallback.i(ad);
        }
    }

    public void c(l1.r_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity, l1.k_2 rewardListener) {
        if (rewardEarned) {
            rewardListener.g(new w00());
        }
        callback.e();
    }
}
