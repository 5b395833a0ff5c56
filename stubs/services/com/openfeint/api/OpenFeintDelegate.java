package com.openfeint.api;

/* Stand-in for the score service's delegate: the game subclasses it with no members. */
public abstract class OpenFeintDelegate {
}
