package com.obnotec.zliot;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
