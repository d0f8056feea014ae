/*
 * Checks the ad waterfall under Robolectric. One part is which banner network ends up in
 * MainActivity's ad container; the other is the callback sequence InterstitialAdManager reports
 * across load, show and reload. Each test resets statics first. enableAdsDebug turns DebugConfig's
 * ads flag on partway through, and with it the banner ends on an AdMob view instead of a StartApp
 * one.
 */
package com.vallaria.hotvideos.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.MainActivity;
import com.vallaria.hotvideos.TestSupport;
import com.vallaria.hotvideos.debug.DebugConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    /** The file yoyo/debug/ads on mounted storage (Robolectric says "removed"; DebugConfig reads it once). */
    public static void enableAdsDebug() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.setStatic(DebugConfig.class, "externalStorageMounted", true);
        // The flag is just the presence of this empty file; the parent directories are made first
        // because createNewFile does not create them.
        File file = new File(Environment.getExternalStorageDirectory(), "yoyo/debug/ads");
        file.getParentFile().mkdirs();
        file.createNewFile();
        ((Map<?, ?>) TestSupport.getStatic(DebugConfig.class, "debugCache")).clear();
    }

    private View bannerShown() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the waterfall's posted steps time to run. The container's first child is the
        // banner slot, and it must end with exactly one attached view: the network that filled.
        TestSupport.runLooper(200);
        ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_ad_container)).getChildAt(0);
        assertEquals(1, banner.getChildCount());
        View shown = banner.getChildAt(0);
        assertTrue(shown.isAttachedToWindow());
        return shown;
    }

    @Test
    public void bannerWithNoFillEndsOnStartApp() throws Exception {
        // With no debug file, the earlier networks do not fill, so the StartApp Banner is what
        // remains.
        assertTrue(bannerShown() instanceof Banner);
    }

    @Test
    public void bannerInAdsDebugShowsAdMob() throws Exception {
        enableAdsDebug();
        View shown = bannerShown();
        assertTrue(shown instanceof AdView);
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    @Test
    public void interstitialRoundRules() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The callback records each event as text, so the whole sequence can be compared in one
        // assertion.
        InterstitialAdManager manager = new InterstitialAdManager(RuntimeEnvironment.getApplication(), new AdCallback() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdFailed(int code) { calls.add("failed " + code); }
            public void onAdDismissed() { calls.add("dismissed"); }
        });
        manager.load();
        shadowOf(Looper.getMainLooper()).runOneTask(); // AdMob: no fill; Facebook fails at once; StartApp loads
        manager.load(); // during the round: no new request
        shadowOf(Looper.getMainLooper()).idle();
        // The first round ends in a single failure with code 1000 and no loaded call, and the load
        // made during the round added nothing.
        assertEquals(Arrays.asList("failed 1000"), calls);

        enableAdsDebug(); // AdMob fills from now on
        manager.load();
        shadowOf(Looper.getMainLooper()).idle();
        // show() leads to dismissed, and the load after it starts a new round that loads again.
        manager.show();
        manager.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 1000", "loaded", "dismissed", "loaded"), calls);
    }
}
