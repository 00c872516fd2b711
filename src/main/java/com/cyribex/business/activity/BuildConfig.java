package com.cyribex.business.activity;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
