/*
 * Shows one banner ad by trying three ad networks in a fixed order: AdMob, then Facebook, then
 * StartApp. Each requested flag marks a network as tried, and loadNext starts the first untried
 * one. Each network's failure callback calls loadNext again, so failures walk the chain until all
 * three flags are set. The constructor requests nothing, so reload must be called to start a load.
 * A shown banner replaces this layout's children through removeAllViews and addView.
 */
package com.vallaria.hotvideos.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.vallaria.hotvideos.crash.CrashReporter;
import com.vallaria.hotvideos.debug.DebugConfig;
import com.vallaria.hotvideos.util.EventReporter;
import com.vallaria.hotvideos.util.StringUtils;

public class AdBannerView extends LinearLayout {

    /**
     * AdMob banner, created anew on each loadAdmob call and kept so the load callback can attach
     * it and destroy can release it.
     */
    protected AdView adView;

    protected com.facebook.ads.AdView fbAdView;

    protected Banner startAppBanner;

    protected Context context;

    /**
     * Each flag is set when that network's load starts and is cleared only by reload; all three
     * true ends the chain.
     */
    protected boolean admobRequested = false;
    protected boolean facebookRequested = false;
    protected boolean startAppRequested = false;

    public AdBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.context = context;
    }

    /**
     * When both exist, only the AdMob view is destroyed, because the Facebook branch is an else.
     */
    public void destroy() {
        if(adView != null) {
            adView.destroy();
        } else if(fbAdView != null) {
            fbAdView.destroy();
        }
    }

    /**
     * Clearing all flags first makes every network eligible again; without it a second call would
     * find allRequested true and start nothing.
     */
    public void reload() {
        admobRequested = false;
        facebookRequested = false;
        startAppRequested = false;
        loadNext();
    }


    // load the ad from next requester
    // return true if has next, return false if no more requester
    private boolean loadNext() {
        // The return value is ignored by every caller in this class, so reaching the end of the
        // chain simply leaves the current children in place.
        if(allRequested()) {
            return false;
        }
        // The first false flag picks the network: after an AdMob failure admobRequested is true,
        // so Facebook is tried next.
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

    private AdListener admobListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            EventReporter.reportEvent("event_ad_nofill");
            // Moves on to the next untried network; after the last one, loadNext returns false and
            // nothing more happens.
            loadNext();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            EventReporter.reportEvent("event_ad_fill");
            // The view was created GONE and detached, so it replaces the current children and
            // becomes visible only once an ad has arrived.
            removeAllViews();
            adView.setVisibility(View.VISIBLE);
            addView(adView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            EventReporter.reportEvent("event_ad_show");
        }
    };

    public void loadAdmob() {
        // Set before anything else, so the immediate-failure path below re-enters loadNext and
        // moves on instead of retrying AdMob.
        admobRequested = true;
        String unitId = "YOUR_ADMOB_BANNER_UNIT_ID";
        // An empty unit id is reported as failure code 100 through the same listener, so the chain
        // skips ahead exactly as on a no-fill.
        if(StringUtils.isEmpty(unitId)) {
            admobListener.onAdFailedToLoad(100);
        } else {
            try {
                adView = new AdView(context);
                adView.setVisibility(View.GONE);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(unitId);
                adView.setAdListener(admobListener);
                AdRequest.Builder builder = new AdRequest.Builder();
                boolean showSampleAdsOnDebug = DebugConfig.isAdsDebugEnabled();
                // With ad debugging enabled, the request marks the listed devices and the emulator
                // as test devices.
                if(showSampleAdsOnDebug) {
                    TestDeviceIds.addTestDevices(builder);
                    builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                }
                EventReporter.reportEvent("event_ad_load");
                adView.loadAd(builder.build());
            } catch(Exception e) {
                // An exception is reported but does not call loadNext, so the chain does not
                // advance past AdMob.
                e.printStackTrace();
                CrashReporter.reportException(e);
            }
        }
    }

    private com.facebook.ads.AdListener facebookListener = new com.facebook.ads.AdListener() {
        @Override
        public void onError(com.facebook.ads.Ad ad, AdError error) {
            Log.e("AdBanner", "FB AdView onError " + error.getErrorCode() + " " + error.getErrorMessage());
            EventReporter.reportEvent("event_ad_nofill");
            loadNext();
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            Log.i("AdBanner", "FB AdView onAdLoaded ");
            EventReporter.reportEvent("event_ad_fill");
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad) {
            Log.i("AdBanner", "FB AdView onLoggingImpression ");
            EventReporter.reportEvent("event_ad_show");
        }
    };

    private void loadFacebook() {
        // Flag first, for the same re-entry reason as in loadAdmob.
        facebookRequested = true;
        String unitId = "";
        if(StringUtils.isEmpty(unitId)) {
            facebookListener.onError(null, new AdError(100, "unit_id null"));
        } else {
            try {
                fbAdView = new com.facebook.ads.AdView(getContext(), unitId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                // Unlike AdMob, the Facebook view is attached before its load starts, replacing
                // whatever banner was shown.
                removeAllViews();
                addView(fbAdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                fbAdView.setAdListener(facebookListener);
                fbAdView.loadAd();
                EventReporter.reportEvent("event_ad_load");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BannerListener startAppListener = new BannerListener() {
        @Override
        public void onReceiveAd(View view) {

        }

        @Override
        public void onFailedToReceiveAd(View view) {
            // Reached last in the chain, so loadNext finds all flags set and returns false.
            loadNext();
        }

        @Override
        public void onClick(View view) {

        }
    };

    private void loadStartApp() {
        startAppRequested = true;
        String appId = "YOUR_STARTAPP_APP_ID";
        if(StringUtils.isEmpty(appId)) {
            startAppListener.onFailedToReceiveAd(null);
        } else {
            try {
                // The banner is built with its listener and attached at once; this method makes no
                // separate load call.
                startAppBanner = new Banner(getContext(), startAppListener);
                removeAllViews();
                addView(startAppBanner, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
