package lyy.awppp;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
