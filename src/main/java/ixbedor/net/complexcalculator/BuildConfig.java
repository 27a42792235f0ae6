package ixbedor.net.complexcalculator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ixbedor.net.complexcalculator.lite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liteFlavor";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.18";
}
