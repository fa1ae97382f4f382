/*
 * Collects shared helpers: number and date formats for display, banner ad loading, the per-task
 * reward amount, and writes under Users/<uid> for wallet entries, redeem history, redeem level and
 * daily bonus state. Every write requires a signed-in user, since the path is built from the
 * current user's uid.
 */
package com.lornera.moneystar.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lornera.moneystar.R;
import com.lornera.moneystar.model.History;
import com.lornera.moneystar.model.Wallet;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class Utils {

    public static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    // One day, used to group wallet credits per day
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");

    /**
     * Loads the banner R.id.adView of the activity's layout.
     */
    public static void setUpAds(Activity activity) {
        // Call after setContentView, since the ad view is looked up in the activity's layout.
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Task_2 and Task_5 pay 0.6, and any other name, including an unknown one, pays 0.8; task must
     * be non-null.
     */
    public static float getAmt(String task) {
        if (task.equals("Task_2") || task.equals("Task_5")) {
            return 0.6f;
        }
        return 0.8f;
    }

    private static DatabaseReference getUserReference() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance().getReference("Users").child(uid);
    }

    public static void updateWallet(Context context, Wallet wallet, final OnTaskCompleteListener listener) {
        // push adds a child under a new generated key, so each entry is kept alongside earlier
        // ones. The listener hears onSuccess or onFail once the write completes or is rejected.
        getUserReference().child("Wallet").push().setValue(wallet, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        });
    }

    public static void updateHistoryTm(History history) {
        // Also appended under a new key, but with no completion callback.
        getUserReference().child("history").push().setValue(history);
    }

    public static void updateRedeemLevel(int level) {
        // Overwrites the single stored value rather than appending.
        getUserReference().child("redeem_level").setValue(level);
    }

    public static void updateDailyBonusCurrentStatus(int status) {
        // The tests read this value as the number of bonus videos watched, 1 to 3.
        getUserReference().child("daily_bonus_status").setValue(status);
    }

    public static void setDailyBonusRewarded(Context context) {
        getUserReference().child("daily_bonus").setValue(true);
    }
}
