package com.chinamobile.schebao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
