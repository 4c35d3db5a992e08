package com.welriren.tenderimages;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
