package com.brirorel.kraken.attack.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
