package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.OpenFeint;

/* Stand-in for the score service's dashboard: opening it writes one log line. */
public class Dashboard {
    public static void open() {
        Log.i(OpenFeint.TAG, "dashboard opened");
    }
}
