// Stand-in for the Facebook Audience Network SDK's ad size: only the banner size (c) is used.
package com.facebook.ads;

public class f {

    /** The banner size. */
    public static final f c = new f();

    private f() {
    }
}
