// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
