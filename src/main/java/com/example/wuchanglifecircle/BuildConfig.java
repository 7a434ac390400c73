package com.example.wuchanglifecircle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
