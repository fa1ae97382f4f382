/* Stand-in for an interstitial ad: a local dialog instead of a network ad (stubs/, not the real SDK). */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The ID is ignored here; the SDK's InterstitialAd needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports a load on the next main-looper turn, whereas the SDK may report a failure
     * instead.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (listener != null) listener.onAdOpened();
        new AlertDialog.Builder(context)
                .setTitle("Ad")
                .setMessage("Stand-in for an interstitial ad")
                .setCancelable(false)
                .setPositiveButton("Visit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onAdLeftApplication();
                            listener.onAdClosed();
                        }
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onAdClosed();
                    }
                })
                .show();
    }
}
