/*
 * Loads and shows one full-screen ad, trying AdMob, then Facebook, then StartApp, and reports the
 * results to an AdCallback. load clears the requested flags and sets loading. Each network's
 * failure callback calls loadNext, and only when no network is left does it report onAdFailed and
 * clear loading. A success from any network clears loading and reports onAdLoaded. show and
 * isReady then check the three ad objects in the same order and use the first one holding a loaded
 * ad.
 */
package com.vallaria.hotvideos.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.vallaria.hotvideos.debug.DebugConfig;
import com.vallaria.hotvideos.util.StringUtils;

public class InterstitialAdManager {

    protected Context context;

    /**
     * May be null; every listener checks it before calling.
     */
    protected AdCallback callback;

    protected boolean startAppRequested = false;
    protected boolean admobRequested = false;
    protected boolean facebookRequested = false;

    /**
     * Each ad object is created on first request and reused by later load calls, keeping the
     * listener set at creation.
     */
    protected InterstitialAd interstitialAd;
    protected com.facebook.ads.InterstitialAd facebookInterstitial;
    protected StartAppAd startAppAd;

    /**
     * True from load until a success or the final failure; it stops load from starting a second
     * chain.
     */
    protected boolean loading = false;

    public InterstitialAdManager(Context context, AdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * destroy, pause and resume are empty, so the ad objects are not released or paused here.
     */
    public void destroy() {
    }
    public void pause() {
    }
    public void resume() {
    }



    public void load() {
        // A call while loading is ignored, so repeated calls do not restart the chain midway.
        if(!loading) {
            facebookRequested = false;
            startAppRequested = false;
            admobRequested = false;
            loading = true;
            // If a network fails synchronously, its listener re-enters loadNext within this call,
            // so loading may already be false and onAdFailed already sent by the time this
            // returns.
            boolean hasNext = loadNext();
            if(!hasNext) {
                loading = false;
            }
        }
    }

    // load the ad from next requester
    // return true if has next, return false if no more requester
    private boolean loadNext() {
        // The failure listeners turn a false result here into onAdFailed.
        if(allRequested()) {
            return false;
        }
        if(!admobRequested) {
            loadAdmob();
        } else if(!facebookRequested) {
            loadFacebook();
        } else if(!startAppRequested) {
            loadStartApp();
        }
        return true;
    }

    private boolean allRequested() {
        return admobRequested && facebookRequested && startAppRequested;
    }



    // admob adsets

    public void loadAdmob() {
        // Flag set first, so an immediate failure below advances to Facebook instead of looping
        // back to AdMob.
        admobRequested = true;
        String unitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
        if(StringUtils.isEmpty(unitId)) {
            admobListener.onAdFailedToLoad(100);
        } else {
            try {
                if(interstitialAd == null) {
                    interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdUnitId(unitId);
                    interstitialAd.setAdListener(admobListener);
                }
                // No new request is sent while an ad is loaded or still loading, so no callback
                // results from this call.
                if(!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                    // not loaded now, load it
                    AdRequest.Builder builder = new AdRequest.Builder();
                    boolean showSampleAdsOnDebug = DebugConfig.isAdsDebugEnabled();
                    if (showSampleAdsOnDebug) {
                        TestDeviceIds.addTestDevices(builder);
                        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                    }
                    interstitialAd.loadAd(builder.build());
                }
            } catch(Exception e) {
                // An exception is only printed; the chain does not advance and loading keeps its
                // value.
                e.printStackTrace();
            }
        }
    }

    private AdListener admobListener = new AdListener() {

        @Override
        public void onAdClosed() {
            if(callback != null)
                callback.onAdDismissed();
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Trace: if AdMob fails, loadNext starts Facebook and returns true, so nothing is
            // reported yet; only when no network is left does the callback receive this error
            // code.
            if(!loadNext()) {
                if(callback != null)
                    callback.onAdFailed(errorCode);
                loading = false;
            }
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(callback != null)
                callback.onAdDisplayed();
        }

        @Override
        public void onAdLoaded() {
            if(callback != null)
                callback.onAdLoaded();
            // Any successful network ends the chain, so later networks in the order are not
            // requested.
            loading = false;
            super.onAdLoaded();
        }
    };

    private InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            Log.i("AdInterstitial", "FB InterstitialAd onInterstitialDismissed ");
            if(callback != null) {
                callback.onAdDismissed();
            }
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, AdError error) {
            Log.e("AdInterstitial", "FB InterstitialAd onError " + error.getErrorCode() + " " + error.getErrorMessage());
            // Same rule as the AdMob failure path: report and clear loading only when loadNext
            // finds no untried network.
            if(!loadNext()) {
                if(callback != null)
                    callback.onAdFailed(error.getErrorCode());
                loading = false;
            }
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            Log.i("AdInterstitial", "FB InterstitialAd onAdLoaded ");
            loading = false;
            if(callback != null)
                callback.onAdLoaded();
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
        }

        // Facebook's impression, not onInterstitialDisplayed, is what maps to onAdDisplayed.
        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad) {
            if(callback != null)
                callback.onAdDisplayed();
        }

        @Override
        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            Log.i("AdInterstitial", "FB InterstitialAd onInterstitialDisplayed ");
        }
    };

    private void loadFacebook() {
        // An empty unit id becomes error 100 through the listener, so the chain moves on to
        // StartApp.
        facebookRequested = true;
        String unitId = "";
        if(StringUtils.isEmpty(unitId)) {
            facebookListener.onError(null, new AdError(100, "unit_id null"));
        } else {
            try {
                if (facebookInterstitial == null) {
                    facebookInterstitial = new com.facebook.ads.InterstitialAd(context, unitId);
                    facebookInterstitial.setAdListener(facebookListener);
                }
                // Only requests when no ad is held; unlike AdMob, an in-flight load is not
                // checked.
                if (!facebookInterstitial.isAdLoaded()) {
                    // not loaded now, load it
                    facebookInterstitial.loadAd();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Load results for StartApp, the last network; its display events arrive through a separate
     * listener passed to showAd.
     */
    private AdEventListener startAppLoadListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            loading = false;
            if(callback != null)
                callback.onAdLoaded();
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // No error code is given here, so a fixed 1000 is reported when StartApp is the final
            // failure.
            if(!loadNext()) {
                loading = false;
                if(callback != null)
                    callback.onAdFailed(1000);
            }
        }
    };

    private AdDisplayListener startAppDisplayListener = new AdDisplayListener() {

        @Override
        public void adHidden(Ad ad) {
            if(callback != null) {
                callback.onAdDismissed();
            }
        }

        @Override
        public void adDisplayed(Ad ad) {
            if(callback != null) {
                callback.onAdDisplayed();
            }
        }

        @Override
        public void adClicked(Ad ad) {

        }

        @Override
        public void adNotDisplayed(Ad ad) {

        }
    };

    // start app
    public void loadStartApp() {
        // Flag set first, so an empty app id reaches onFailedToReceiveAd, where loadNext returns
        // false and onAdFailed(1000) is reported.
        startAppRequested = true;
        String appId = "YOUR_STARTAPP_APP_ID";
        if(StringUtils.isEmpty(appId)) {
            startAppLoadListener.onFailedToReceiveAd(null);
        } else {
            try {
                if (startAppAd == null) {
                    startAppAd = new StartAppAd(context);
                }
                // Each call requests a new FULLPAGE ad on the reused StartAppAd object.
                startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, startAppLoadListener);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the first ready ad in AdMob, Facebook, StartApp order; if none is ready nothing
     * happens and no callback fires.
     */
    public void show() {

        if(interstitialAd != null && interstitialAd.isLoaded()) {
            // admob
            try {
                interstitialAd.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            try {
                facebookInterstitial.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(startAppAd != null && startAppAd.isReady()) {
            try {
                // StartApp gets its display listener here, while AdMob and Facebook show events
                // come through the listeners set at creation.
                startAppAd.showAd(startAppDisplayListener);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same checks and order as show, so true means show will try to display one ad.
     */
    public boolean isReady() {
        return (interstitialAd != null && interstitialAd.isLoaded()) ||
                (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) ||
                (startAppAd != null && startAppAd.isReady());
    }

}
