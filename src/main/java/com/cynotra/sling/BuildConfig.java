package com.cynotra.sling;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
