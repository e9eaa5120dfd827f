package in.gov.torlenia.supremecourt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    // The court server's address; the system property supremecourt.server points it elsewhere.
    public final static String SERVER = System.getProperty("supremecourt.server", "http://203.0.113.10");
}
