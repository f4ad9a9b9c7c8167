// Stand-in for the Google Mobile Ads SDK, which no registry here serves: shows no ads.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
