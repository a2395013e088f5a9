package iclass.mathflat.parent.student;

public final class BuildConfig {

  public static final String APPLICATION_ID = "iclass.mathflat.parent.student";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "student";
  public static final int VERSION_CODE = 271;
  public static final String VERSION_NAME = "3.3.31";
  public static final boolean DEBUG = false;
}
