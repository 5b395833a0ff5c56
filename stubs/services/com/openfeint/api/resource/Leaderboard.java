package com.openfeint.api.resource;

/* Stand-in for the score service's leaderboard: it only names the board. */
public class Leaderboard {
    public final String id;

    public Leaderboard(String id) {
        this.id = id;
    }
}
