package com.zallatro.puzzleisland.app;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String FLAVOR = "universalArm";
  public static final String FLAVOR_abi = "arm";
  public static final String FLAVOR_quality = "universal";
  public static final int VERSION_CODE = 644521039;
  public static final String VERSION_NAME = "0445.0";
  public static final String APPLICATION_ID = "com.zallatro.puzzleisland";
  public static final String BUILD_TYPE = "release";
}
