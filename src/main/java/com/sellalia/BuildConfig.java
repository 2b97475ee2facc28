package com.sellalia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sellalia.guangfa.test";
  public static final String BUILD_TYPE = "dev";
  public static final String FLAVOR = "flavors_test";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
