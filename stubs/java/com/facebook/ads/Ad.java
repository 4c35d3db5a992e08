/*
 * Stand-in for Facebook Audience Network's Ad (an ad service, not rebuilt here): the common type of
 * the banner and interstitial stand-ins.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
