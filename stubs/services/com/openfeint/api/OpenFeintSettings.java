package com.openfeint.api;

/* Stand-in for the score service's settings: it keeps the game's name for the log. */
public class OpenFeintSettings {
    final String name;

    public OpenFeintSettings(String name, String key, String secret, String appId) {
        this.name = name;
    }
}
