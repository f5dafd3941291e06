package com.obrivel.horecaexpo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
