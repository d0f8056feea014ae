/*
 * Base for interstitial listeners; all four hooks do nothing unless overridden.
 */
package com.vallaria.hotvideos.ads;

public abstract class AdCallback {

    public void onAdLoaded() {
    }
    public void onAdFailed(int errorCode) {
    }
    public void onAdDismissed() {
    }
    public void onAdDisplayed() {
    }

}
