// Stand-in for the Facebook Audience Network SDK's banner view: a plain, empty view whose load
// answers on the main looper with no fill (error 1001 "No fill").
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class g extends FrameLayout implements a_2 {

    private d adListener;
    private boolean destroyed = false;

    public g(Context context, String placementId, f adSize) {
        super(context);
    }

    public void setAdListener(d adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.a(g.this, c.NO_FILL);
                }
            }
        });
    }

    /** Destroys the view; a load still pending does not answer. */
    public void b() {
        destroyed = true;
    }
}
