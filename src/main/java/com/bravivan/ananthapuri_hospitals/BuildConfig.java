package com.bravivan.ananthapuri_hospitals;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
