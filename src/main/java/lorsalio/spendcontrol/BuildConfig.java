package lorsalio.spendcontrol;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lorsalio.spendcontrol";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "freeOpen";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "2.2.0";
  public static final String FLAVOR_version = "free";
  public static final String FLAVOR_drm = "open";
  public static final boolean drm = false;
}
