package com.openfeint.api;

import android.app.Activity;
import android.util.Log;

/* Stand-in for the score, leaderboard and achievement service: the service is not rebuilt.
 * It keeps nothing and answers nothing; each call writes one log line under TAG.
 */
public class OpenFeint {
    public static final String TAG = "ScoreService";

    public static void initialize(Activity activity, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        Log.i(TAG, "initialize " + settings.name + " for " + activity.getClass().getSimpleName());
    }

    public static void setCurrentActivity(Activity activity) {
        Log.i(TAG, "current activity " + activity);
    }
}
