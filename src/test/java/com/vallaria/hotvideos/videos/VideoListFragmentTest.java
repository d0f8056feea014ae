package com.vallaria.hotvideos.videos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vallaria.hotvideos.MainActivity;
import com.vallaria.hotvideos.RateAlertSettings;
import com.vallaria.hotvideos.TestSupport;
import com.vallaria.hotvideos.data.DataWrappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    private final List<Object> posted = new ArrayList<>();
    private VideoListFragment fragment;

    public class Recorder {
        @Subscribe
        public void on(DataWrappers.ObjectResult result) {
            posted.add(result.value);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // Nothing listens there: the loads fail.
        System.setProperty("hotvideos.clipserver", "http://127.0.0.1:1");
        System.setProperty("hotvideos.catalog", "http://127.0.0.1:1");
    }

    private void returned(int playTime) {
        fragment.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("play_time", playTime));
    }

    @Test
    public void ratePromptOverTwelveSecondsUntilAButtonIsPressed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.runLooper(300);
        // The pager's tab 0.
        fragment = (VideoListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        EventBus.getDefault().register(new Recorder());

        returned(12);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList((Object) null), posted);

        returned(13);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, posted.size());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        returned(20);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // "5 STARS!" opens this app's store page.
        RateAlertSettings.setShowRateAlert(true);
        returned(13);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
    }
}
