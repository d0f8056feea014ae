// Stand-in for the Facebook Audience Network SDK's interstitial: a load answers on the main looper
// with no fill (error 1001 "No fill"); it is never loaded and showing it shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i implements a_2 {

    private k adListener;

    public i(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(k adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(i.this, c.NO_FILL);
                }
            }
        });
    }

    /** Whether an ad is loaded: never. */
    public boolean c() {
        return false;
    }

    /** Shows the ad: nothing to show. */
    public void d() {
    }
}
