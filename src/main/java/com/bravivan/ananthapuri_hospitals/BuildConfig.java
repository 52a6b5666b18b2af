package com.bravivan.ananthapuri_hospitals;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String SERVER_URL = System.getProperty("server.url", "https://www.riversidehospital.example/");
}
