package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

/* Stand-in for the score service's achievement: unlocking writes one log line. */
public class Achievement {
    public final String id;

    public Achievement(String id) {
        this.id = id;
    }

    public void unlock(Object callback) {
        Log.i(OpenFeint.TAG, "achievement " + id + " unlocked");
    }
}
