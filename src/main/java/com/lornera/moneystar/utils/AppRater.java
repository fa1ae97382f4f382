/*
 * Counts launches in the "apprater" preferences and shows the rating dialog from the third launch
 * on, once three days have passed since the first counted launch. Pressing OK sets dontshowagain
 * and opens the store page; after that, each call returns at once without counting.
 */
package com.lornera.moneystar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a rating once the app has been launched often enough over enough days.
 */
public class AppRater {

    private static final String APP_TITLE = "MONEY STAR";
    private static final String APP_PNAME = "com.lornera.earningstar";

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * Counts a launch, and shows the rating prompt when it is due.
     *
     * @return true when the prompt is shown
     */
    public static boolean app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The count and the first launch time are saved with apply before the check, so a launch
        // is counted whether or not the prompt shows.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        editor.apply();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            DialogUtils.makeDialogRate(context, "RATE US", "If you enjoy using " + APP_TITLE
                    + ", please take a moment to rate it. Thanks for your support!", new DialogUtils.onDialogUtilsOkClick() {
                @Override
                public void onOKClick() {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + APP_PNAME)));
                }
            });
            return true;
        }
        return false;
    }
}
