package in.gov.torlenia.supremecourt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
