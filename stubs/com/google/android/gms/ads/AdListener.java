// Stand-in for the Google Mobile Ads SDK's ad listener: every callback is empty by default.
package com.google.android.gms.ads;

public class AdListener {

    /** The ad opened (displayed). */
    public void a() {
    }

    /** The ad failed to load, with an error code. */
    public void a(int errorCode) {
    }

    /** The ad loaded. */
    public void b() {
    }

    /** The ad closed. */
    public void c() {
    }

    /** The user left the app through the ad. */
    public void d() {
    }

    /** The banner opened. */
    public void f() {
    }
}
