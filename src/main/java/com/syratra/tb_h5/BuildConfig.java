package com.syratra.tb_h5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qkkj.wallet.wlxj";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9999;
  public static final String VERSION_NAME = "9.9.9.9";
}
