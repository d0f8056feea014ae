// Stand-in for the Facebook Audience Network SDK's ad listener (used for banners).
package com.facebook.ads;

public interface d {

    /** The ad failed, with an error. */
    void a(a_2 ad, c error);

    /** The ad loaded. */
    void a(a_2 ad);

    /** The ad was clicked. */
    void b(a_2 ad);

    /** The ad logged an impression. */
    void c(a_2 ad);
}
