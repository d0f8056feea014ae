/*
 * Checks how the back button and the recommend button wait on interstitial ads before opening the
 * recommend screen. The outcomes are read from exact "Analytics" log lines, from shadow records of
 * started activities and from isInterstitialLoaded. appOnTop fakes the ActivityManager's task
 * list, because the ad code only shows an interstitial while this app's task is on top.
 */
package com.vallaria.hotvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.ads.AdWaterfallTest;
import com.vallaria.hotvideos.recommend.RecommendAppActvity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    private static long reported(String line) {
        // Counts exact matches logged so far in the test, including launch lines, hence the
        // baseline taken before acting.
        return ShadowLog.getLogsForTag("Analytics").stream().filter(item -> item.msg.equals(line)).count();
    }

    /** Tells Robolectric's ActivityManager whether this app's task is on top, as Android would. */
    private static void appOnTop(boolean onTop) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // An empty task list stands for the app being behind another task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(onTop ? Collections.singletonList(task) : Collections.emptyList());
    }

    private static void assertRecommendOpened(MainActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecommendAppActvity.class.getName(), started.intent.getComponent().getClassName());
        // The recommend screen must be started for a result with request code 1001.
        assertEquals(1001, started.requestCode);
    }

    @Test
    public void backWithNoInterstitialReadyOpensRecommendScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.runLooper(500);
        // Baseline taken after the launch's own no-fill, so the assertion below isolates the back
        // press.
        long noFills = reported("event event_iad_nofill params={error=1000}");
        activity.onBackPressed();
        assertRecommendOpened(activity);
        TestSupport.runLooper(200);
        // The back press's round ends, like the launch's, with StartApp's code.
        assertEquals(noFills + 1, reported("event event_iad_nofill params={error=1000}"));
        // The back press must not add a second resume report.
        assertEquals(1, reported("session resumed MainActivity"));
    }

    @Test
    public void adsDebugShowsAutomaticInterstitialOnceAndBackWaitsForOne() throws Exception {
        // Ads debug is switched on before the activity is built, so setup already sees it.
        AdWaterfallTest.enableAdsDebug();
        appOnTop(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.runLooper(500);
        // Shown once; the list's first refresh has loaded the next one, which waits.
        assertEquals(1, reported("event event_iad_show"));
        // A second interstitial is loaded and ready after the first was shown.
        assertTrue(activity.isInterstitialLoaded());

        appOnTop(false);
        activity.onBackPressed(); // one ready but the app is behind: the event stays held
        // A null result means the back press started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isInterstitialLoaded());

        appOnTop(true);
        activity.findViewById(R.id.iv_recommend).performClick(); // shown: held until it closes
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in ad closes
        assertRecommendOpened(activity);
        // The click's show is the second, after the automatic one at launch.
        assertEquals(2, reported("event event_iad_show"));
    }
}
