package com.nortator.fm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
