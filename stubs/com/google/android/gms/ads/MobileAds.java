/* Stand-in for the Mobile Ads entry point: no network, local placeholder ads (stubs/, not the real SDK). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /**
     * Does nothing in this stub; no SDK initialization.
     */
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new LocalRewardedVideoAd(context);
    }
}
