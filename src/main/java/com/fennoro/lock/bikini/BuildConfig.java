package com.fennoro.lock.bikini;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
