package net.cynolor.welrilin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.cynolor.welrilin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "welrilin";
  public static final int VERSION_CODE = 10202;
  public static final String VERSION_NAME = "1.2.2";
}
