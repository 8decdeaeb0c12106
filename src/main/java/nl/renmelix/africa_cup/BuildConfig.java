package nl.renmelix.africa_cup;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
