package com.zallatro.puzzleisland.adsmonetization;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zallatro.puzzleisland";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "universalArm";
  public static final String FLAVOR_quality = "universal";
  public static final String FLAVOR_abi = "arm";
  public static final boolean SINGLE_APK = true;
}
