// Stand-in for the Google Mobile Ads SDK's ad size: only the banner size (320x50 dp) is used.
package com.google.android.gms.ads;

public class AdSize {

    /** The standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
