/* Stand-in for a rewarded ad's reward: a type and an amount (stubs/, not the real SDK). */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
