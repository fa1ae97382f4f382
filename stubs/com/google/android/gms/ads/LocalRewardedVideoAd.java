/* Stand-in implementation of a rewarded video ad: a local dialog, reward of 1 "coins" (stubs/, not the real SDK). */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class LocalRewardedVideoAd implements RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    LocalRewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the ad unit ID and request and always reports a load on the next main-looper turn;
     * the SDK fetches an ad and may report a failure.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }
        new AlertDialog.Builder(context)
                .setTitle("Rewarded video")
                .setMessage("Stand-in for a rewarded video ad")
                .setCancelable(false)
                .setPositiveButton("Watch to the end", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (listener == null) return;
                        // The reward is fixed at 1 of type coins; in the SDK it comes from the
                        // served ad.
                        listener.onRewarded(new RewardItem() {
                            public String getType() { return "coins"; }
                            public int getAmount() { return 1; }
                        });
                        listener.onRewardedVideoAdClosed();
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onRewardedVideoAdClosed();
                    }
                })
                .show();
    }
}
