package com.cynero.youmeme;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
