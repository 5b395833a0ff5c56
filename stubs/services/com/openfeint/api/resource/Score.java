package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

/* Stand-in for the score service's score: submitting writes one log line. */
public class Score {
    public final long score;

    public Score(long score) {
        this.score = score;
    }

    public void submitTo(Leaderboard leaderboard, Object callback) {
        Log.i(OpenFeint.TAG, "score " + score + " submitted to leaderboard " + leaderboard.id);
    }
}
