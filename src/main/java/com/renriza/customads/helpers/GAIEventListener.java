/*
 * Answer of GAIHelper.execute, delivered on the main thread: the advertising id or an error.
 */
package com.renriza.customads.helpers;

import com.renriza.customads.CustomAdsError;

public interface GAIEventListener {
    public void onAdvertisingIdReceived(String gAdId);
    public void onAdvertisingIdError(CustomAdsError error);
}
