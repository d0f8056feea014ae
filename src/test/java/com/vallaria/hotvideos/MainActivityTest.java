/*
 * Checks MainActivity's start from the launcher entry, with its two tabs and their titles, and
 * that recreating the activity ends the old instance's floating-app loop. Each test resets
 * process-wide statics first, because Robolectric reuses the JVM between tests.
 */
package com.vallaria.hotvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.vallaria.hot.sexy.video.bigolive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void launcherStartsMainScreenWithTwoTabs() throws Exception {
        HotVideosApplication app = (HotVideosApplication) org.robolectric.RuntimeEnvironment.getApplication();
        // The application must have set its static instance by the time Robolectric hands it out.
        assertSame(app, HotVideosApplication.instance);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.videos),
                ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.hot_apps),
                ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void rotationEndsTheOldScreensFloatingAppLoop() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        // Waits until the floating app has loaded, so its loop is running before the old screen is
        // torn down.
        TestSupport.await(() -> old.recommendApp != null);
        // Destroys the old instance and builds a new one on the same controller.
        controller.recreate();
        // The loop waits 1 s after each 500 ms shake: two looks 600 ms apart would see one.
        TestSupport.runLooper(2000);
        // The check is against the old instance's own Runnable, so the new screen's loop, which
        // posts a different object, does not count.
        assertFalse(HotVideosApplication.mainHandler.hasCallbacks(old.hideAdRunnable));
        TestSupport.runLooper(600);
        assertFalse(HotVideosApplication.mainHandler.hasCallbacks(old.hideAdRunnable));
    }
}
