// Stand-in for the Google Mobile Ads SDK's interstitial: a load answers on the main looper (filled
// only when the request names a test device, otherwise no fill, code 3); showing a loaded ad opens
// it, and it closes on the main looper's next turn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded = false;
    private boolean loading = false;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Whether a load is in progress. */
    public boolean b() {
        return loading;
    }

    /** Loads an ad. */
    public void a(final AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (request != null && request.isFilled()) {
                    loaded = true;
                    if (adListener != null) {
                        adListener.b();
                    }
                } else if (adListener != null) {
                    adListener.a(AdView.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded ad: it opens, is no longer loaded, and closes on the main looper's next turn. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.a();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adListener.c();
                }
            });
        }
    }
}
