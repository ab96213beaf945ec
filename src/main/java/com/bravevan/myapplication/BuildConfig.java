package com.bravevan.myapplication;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syranex.umassminutemen.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "syraNex_umassminutemen";
  public static final int VERSION_CODE = 1032210268;
  public static final String VERSION_NAME = "4.3.1";
}
