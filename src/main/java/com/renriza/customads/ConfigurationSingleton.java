package com.renriza.customads;

/**
 * Process-wide settings the ad server sends; error reporting stays off until it turns it on.
 */
public class ConfigurationSingleton {
    private static ConfigurationSingleton sInstance;
    private boolean mErrorReportingStatus = false;

    public static synchronized ConfigurationSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigurationSingleton();
        }
        return sInstance;
    }

    public void setErrorReportingStatus(boolean status) { mErrorReportingStatus = status; }
    public boolean getErrorReportingStatus() { return mErrorReportingStatus; }
}
