/*
 * Wraps an error message for logging and reporting, tagged with the name of the class it came from
 * and, when that class is declared inside a method, the method's name.
 */
package com.renriza.customads;

import android.util.Log;

public class CustomAdsError {
    private String className  = "";
    private String methodName = "";
    private String error      = "";
    private String errorForUser = "";

    /**
     * For an ordinary top-level or member class, getEnclosingMethod() returns null, so the
     * getName() call throws and is swallowed. methodName then stays "", and the logged text reads
     * like "a.B::()::msg".
     */
    public CustomAdsError(Class<?> targetClass, String error, String errorForUser) {
        this.className = targetClass.getName();

        try
        {
            this.methodName = targetClass.getEnclosingMethod().getName();
        }
        catch (Exception e) {}

        if(this.methodName == null)
            this.methodName = "";

        this.error = error;

        this.errorForUser = errorForUser;
    }

    public void printStackTrace() {
        Log.e("CustomAdsError", this.className + "::" + this.methodName + "()::" + this.error);
    }

    /**
     * This is the text meant for the user, kept apart from the technical text that printStackTrace
     * and getErrorForReporting build.
     */
    public String getErrorForUser() { return this.errorForUser; }

    public String getErrorForReporting() {
        return this.className + "::" + this.methodName + "()::" + this.error;
    }
}
