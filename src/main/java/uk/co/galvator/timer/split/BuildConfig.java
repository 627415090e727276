package uk.co.galvator.timer.split;

public final class BuildConfig {

    public static final boolean DEBUG = false;

}
