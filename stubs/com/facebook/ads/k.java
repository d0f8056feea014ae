// Stand-in for the Facebook Audience Network SDK's interstitial listener.
package com.facebook.ads;

public interface k extends d {

    /** The interstitial was displayed. */
    void d(a_2 ad);

    /** The interstitial was dismissed. */
    void e(a_2 ad);
}
