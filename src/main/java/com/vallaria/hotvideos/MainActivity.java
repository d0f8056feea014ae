/*
 * Hosts the main screen: a two-tab pager, a banner ad, a floating recommended-app button and an
 * interstitial ad placed in front of user actions. Events arrive over EventBus, which is
 * registered in onCreate and unregistered in onDestroy. A play request or back press is stored in
 * pendingEvent while the interstitial is shown if ready. The stored event is posted back to the
 * bus when that ad is dismissed or fails, or at once when no ad is ready. The floating app comes
 * from RecommendData through AppResult events, and its icon animates in a loop on the
 * application's main handler.
 */
package com.vallaria.hotvideos;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.umeng.analytics.MobclickAgent;
import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.ads.AdBannerView;
import com.vallaria.hotvideos.ads.AdCallback;
import com.vallaria.hotvideos.ads.InterstitialAdManager;
import com.vallaria.hotvideos.data.DataWrappers.AppResult;
import com.vallaria.hotvideos.data.DataWrappers.BooleanResult;
import com.vallaria.hotvideos.data.DataWrappers.Marker;
import com.vallaria.hotvideos.data.DataWrappers.ObjectResult;
import com.vallaria.hotvideos.data.DataWrappers.Placeholder;
import com.vallaria.hotvideos.recommend.RecommendData;
import com.vallaria.hotvideos.util.AnimationUtils;
import com.vallaria.hotvideos.util.AppLauncher;
import com.vallaria.hotvideos.util.EventReporter;
import com.vallaria.hotvideos.util.LogUtils;
import com.vallaria.hotvideos.util.TopActivityUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private FrameLayout adIconContainer;
    private ImageView recommendButton;
    private LinearLayout adContainer;
    private AdBannerView bannerAd;
    /**
     * Event held while an interstitial is up; clearPendingEvent posts it to EventBus and then
     * nulls it, so each stored event is posted at most once. Every showInterstitial call
     * overwrites it, even with null.
     */
    private Object pendingEvent;
    private LinearLayout adLayout;
    private ImageView adIcon;
    private TextView adText;
    /**
     * True when an interstitial should be shown as soon as one loads: set in onCreate and
     * onNewIntent, cleared when a load fails, when onAdLoaded shows the ad, or when
     * showInterstitial finds one ready.
     */
    private boolean pendingInterstitial = false;

    /**
     * False until initViews creates the manager; after that, whatever the manager reports as
     * ready.
     */
    public boolean isInterstitialLoaded() {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    private MenuCallbacks menuCallbacks = new MenuCallbacks();

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, the Subscribe methods below
        // run on the main thread for matching event types.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        StartAppSDK.init(this, "STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        // Requests an interstitial at launch; if none is ready yet, onAdLoaded shows it when one
        // arrives.
        pendingInterstitial = true;
        initViews();
        EventReporter.reportEvent("test_event4");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Bringing the activity back with a new intent asks for another interstitial, shown on the
        // next successful load.
        pendingInterstitial = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Chartboost.onResume(this);
        // The null checks cover the time before initViews assigns the manager.
        if (interstitialAd != null) {
            interstitialAd.resume();
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        Chartboost.onPause(this);
        if (interstitialAd != null) {
            interstitialAd.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Chartboost.onDestroy(this);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Chartboost consumes the back press while its ad is showing.
        if (!Chartboost.onBackPressed()) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            // When no ad consumed the back press, it is replaced by an interstitial that carries a
            // Marker. Once that ad is dismissed or fails, or at once if none is ready, the Marker
            // is posted and onShowRecommend opens the recommended apps. super.onBackPressed is not
            // called here.
            showInterstitial(new Marker(), 0);
        }
    }

    private void initViews() {
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);
        adLayout = (LinearLayout) findViewById(R.id.ll_ad);
        adLayout.setOnClickListener(this);
        adIcon = (ImageView) findViewById(R.id.iv_ad_icon);
        adText = (TextView) findViewById(R.id.tv_ad_text);
        recommendButton = (ImageView) findViewById(R.id.iv_recommend);
        recommendButton.setOnClickListener(this);
        adIconContainer = (FrameLayout) findViewById(R.id.fl_ad_icon);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        tabLayout = (TabLayout) findViewById(R.id.tl_tabs);

        // setupWithViewPager must run before the loop because it creates the tabs from the
        // adapter; getTabCount would be zero before that.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
        tabLayout.addOnTabSelectedListener(this);

        adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        // The banner is created in code, added full-width to its container, and reload requests
        // its first ad.
        bannerAd = new AdBannerView(this, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.addView(bannerAd, layoutParams);
        bannerAd.reload();

        // Built with the application context, but the anonymous callback below still refers to
        // this activity for pendingEvent, pendingInterstitial and showInterstitial.
        interstitialAd = new InterstitialAdManager(HotVideosApplication.instance, new AdCallback() {
            @Override
            public void onAdFailed(int reason) {
                super.onAdFailed(reason);
                // A failed load still posts any held event, so a play request or back action goes
                // ahead without an ad, and it drops the launch request.
                clearPendingEvent();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("error", String.valueOf(reason));
                EventReporter.reportEventWithParams("event_iad_nofill", params);
                if (pendingInterstitial) {
                    pendingInterstitial = false;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                EventReporter.reportEvent("event_iad_fill");
                // Shows the ad requested at launch or by onNewIntent once; null is passed so no
                // event is posted after it closes.
                if (pendingInterstitial) {
                    pendingInterstitial = false;
                    showInterstitial(null, 0);
                }
            }

            @Override
            public void onAdDismissed() {
                // Preloads the next interstitial as soon as one closes, then posts the event held
                // while it was on screen.
                interstitialAd.load();
                EventReporter.reportEvent("event_iad_load");
                clearPendingEvent();
            }
        });
        interstitialAd.load();
        EventReporter.reportEvent("event_iad_load");
        showInterstitial(null, 0);

        // recommendApp is still null at this point, so this is the first request for a floating
        // app.
        RecommendData.getInstance().loadFloatingApp(recommendApp);
    }

    /**
     * Stores eventObject, then either shows a ready ad or starts a load and posts eventObject at
     * once. For example, onPlayVideo(result) with no ad ready sets pendingEvent to result.value,
     * calls load(), and clearPendingEvent posts result.value straight away. With a ready ad, the
     * event waits for onAdDismissed.
     */
    private void showInterstitial(Object eventObject, int types) {
        this.pendingEvent = eventObject;
        if (isInterstitialLoaded()) {
            pendingInterstitial = false;
            // A ready ad is not shown while the app is in the background. The stored event then
            // stays until a later showInterstitial call or ad callback replaces or posts it.
            if (!TopActivityUtils.isAppOnTop(HotVideosApplication.instance)) {
                LogUtils.logInfo("MainActivity", "后台运行不弹插页广告。");
            } else {
                EventReporter.reportEvent("event_iad_show");
                interstitialAd.show();
            }
        } else {
            EventReporter.reportEvent("event_iad_load");
            interstitialAd.load();
            LogUtils.logInfo("MainActivity", "插页广告还没有准备好。");
            clearPendingEvent();
        }
    }

    private void clearPendingEvent() {
        // Null means nothing is held, so the repeated calls from the ad callbacks do nothing in
        // that case.
        if (pendingEvent != null) {
            EventBus.getDefault().post(pendingEvent);
            pendingEvent = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request 1001 finishes this activity.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                // The menu uses the platform fragment manager, not the support manager that backs
                // the pager.
                MenuFragment menu = MenuFragment.getInstance(getFragmentManager());
                menu.setListener(menuCallbacks);
                menu.showMenu(getFragmentManager());
                break;
            case R.id.ll_ad:
                // Launches the floating app if one is set. After 800 ms it asks RecommendData for
                // another, passing the app just launched. The delay runs on the application's
                // handler, not on this activity.
                if (recommendApp != null) {
                    AppLauncher.launchApp(this, recommendApp.packageName);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("app", recommendApp.packageName);
                    EventReporter.reportEventWithParams("click_floating_app", params);
                }
                EventReporter.reportEvent("test_event3");
                HotVideosApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecommendData.getInstance().loadFloatingApp(recommendApp);
                    }
                }, 800);
                break;
            case R.id.iv_recommend:
                // The recommend button reuses the back-press path: unless an ad consumes it, an
                // interstitial is shown and the Marker then opens the recommended apps.
                onBackPressed();
                EventReporter.reportEvent("click_recommend_button");
                break;
        }
    }

    /**
     * Restarts the floating icon animation and is the runnable that adAnimationListener reposts.
     * The isFinishing and destroyed-fragment-manager checks end the loop once this activity is
     * going away.
     */
    Runnable hideAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !getSupportFragmentManager().isDestroyed()) {
                startFloatingAdAnimation();
            }
        }
    };

    Animator.AnimatorListener adAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Restarts the animation one second after it ends, so it loops. mainHandler belongs to
            // the application and outlives this activity, so hideAdRunnable ends the loop itself
            // once the activity is destroyed (finished or recreated on rotation).
            HotVideosApplication.mainHandler.postDelayed(hideAdRunnable, 1000);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    private void startFloatingAdAnimation() {
        // Removing any queued run first stops a pending restart from adding a second start on top
        // of this one.
        HotVideosApplication.mainHandler.removeCallbacks(hideAdRunnable);
        AnimationUtils.startAnimation(adIconContainer, adAnimationListener, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRecommend(Marker show) {
        IntentLauncher.openRecommendApps(this);
    }

    InterstitialAdManager interstitialAd;

    /**
     * Last non-null app from an AppResult, kept when a later result has no app. While null,
     * updateAdVisibility requests a load instead of showing an empty layout.
     */
    RecommendData.RecommendAppInfo recommendApp;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingRecommendAppInfo(AppResult result) {
        // A result without an app is ignored, and the previous app, text and icon stay.
        if (result.appInfo != null) {
            recommendApp = result.appInfo;
        } else {
            return;
        }
        startFloatingAdAnimation();
        adText.setText(result.appInfo.appName);
        // The application is the Glide context, so the request is not bound to this activity's
        // lifecycle; the app mipmap shows while loading and on error.
        Glide.with(HotVideosApplication.instance).load(result.appInfo.appIcon).placeholder(R.mipmap.app)
                .error(R.mipmap.app).into(adIcon);

        adLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVideo(ObjectResult result) {
        // The play target is held behind the interstitial and posted to EventBus again when the ad
        // closes or fails, or at once if none is ready.
        showInterstitial(result.value, 0);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 shows the floating app, or requests one if none is known; tab 1 hides it. Any
        // other position does nothing.
        switch (tab.getPosition()) {
            case 0:
                updateAdVisibility(false);
                break;
            case 1:
                hideAd();
                EventReporter.reportEvent("click_recommend_button");
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * animate true forces a fresh loadFloatingApp even when an app is known. With false and an app
     * known, it only makes the layout visible. For example, selecting tab 0 with recommendApp set
     * just shows it, while a BooleanResult of true reloads.
     */
    public void updateAdVisibility(boolean animate) {
        if (animate || recommendApp == null) {
            RecommendData.getInstance().loadFloatingApp(recommendApp);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideAd() {
        adLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFloatingRecommendApp(BooleanResult result) {
        updateAdVisibility(result.value);
    }

    ImageView menuButton;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVideo(Placeholder placeholder) {
        hideAd();
    }

    /**
     * Menu actions: newest scrolls smoothly back to the first page, while comment and share go
     * through AppLauncher with this activity.
     */
    class MenuCallbacks extends MenuFragment.MenuListener {
        @Override
        public void onNewestClick() {
            viewPager.setCurrentItem(0, true);
        }

        @Override
        public void onCommentClick() {
            AppLauncher.openComment(MainActivity.this);
        }

        @Override
        public void onShareClick() {
            AppLauncher.share(MainActivity.this);
        }
    }
}
