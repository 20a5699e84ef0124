package com.norlerix.englishtogo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
