package com.renvenia.student;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvenia.student";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao_v2";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "0.9.1";
}
