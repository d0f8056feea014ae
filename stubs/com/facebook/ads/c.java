// Stand-in for the Facebook Audience Network SDK's ad error: a code and a message.
package com.facebook.ads;

public class c {

    static final c NO_FILL = new c(1001, "No fill");

    private final int code;
    private final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
