// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): load answers with a
// loaded ad, unless a test called failNextLoad; show plays a user who watches the ad to the end:
// shown, reward earned, dismissed. An ad can be shown once.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {
    private static boolean failNextLoad;
    private FullScreenContentCallback callback = new FullScreenContentCallback() { };
    private boolean shown;

    /** Makes the next load report that no ad could be had (for tests). */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        if (failNextLoad) {
            failNextLoad = false;
            loadCallback.onAdFailedToLoad(new LoadAdError(3, "No ad to show."));
        } else {
            loadCallback.onAdLoaded(new RewardedInterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad was already shown."));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        rewardListener.onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
        callback.onAdDismissedFullScreenContent();
    }
}
