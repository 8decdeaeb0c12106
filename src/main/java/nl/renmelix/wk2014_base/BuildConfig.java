package nl.renmelix.wk2014_base;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
