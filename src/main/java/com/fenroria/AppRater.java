/*
 * Counts app launches in private preferences. Once enough launches have passed, it shows a rating
 * dialog whose buttons either stop the prompt for good or restart the count.
 */
package com.fenroria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the launches and, from LAUNCHES_UNTIL_PROMPT on, asks the player to rate the app.
 */
public class AppRater {

    static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // After the player rates or declines, launches are no longer counted at all.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        int launches = prefs.getInt("launch_count", 0) + 1;
        // The count is written before the check, so launches 1 to 4 only store 1 to 4 and return.
        // The fifth and every later launch shows the dialog until a button changes the prefs.
        prefs.edit().putInt("launch_count", launches).commit();
        if (launches < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.remind_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting to 0 puts the next prompt five launches away. Closing the
                        // dialog without a button changes nothing, so it shows again on the next
                        // launch.
                        prefs.edit().putInt("launch_count", 0).commit();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
