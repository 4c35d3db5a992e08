/*
 * Stand-in for AppBrain's InterstitialListener.
 */
package com.appbrain;

public interface InterstitialListener {
    void onPresented();

    void onDismissed(boolean clicked);

    void onClick();
}
