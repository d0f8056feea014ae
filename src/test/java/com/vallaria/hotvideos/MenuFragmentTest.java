/*
 * Opens the main screen's menu and taps each row, checking what the row does and that it closes
 * the menu. openMenu clicks the menu icon, idles the looper so the dialog fragment is committed,
 * and finds it by its tag. tap then clicks one row and idles again before checking that the
 * fragment is gone. The share and comment rows are judged by the intents the shadow records, both
 * carrying the app's store web URL.
 */
package com.vallaria.hotvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.vallaria.hot.sexy.video.bigolive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * Idling lets the fragment transaction run; without it findFragmentByTag would return null.
     */
    private MenuFragment openMenu() {
        activity.findViewById(R.id.iv_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuFragment menu = (MenuFragment) activity.getFragmentManager().findFragmentByTag("MenuFragment");
        assertTrue(menu.getDialog().isShowing());
        return menu;
    }

    private void tap(int row) {
        MenuFragment menu = openMenu();
        menu.getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAdded());
    }

    @Test
    public void menuRows() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The web store URL is expected even for the comment row, because under Robolectric no app
        // resolves the market link and openStorePage falls back to it.
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        TextView version = (TextView) openMenu().getView().findViewById(R.id.tv_version);
        // The version row shows "ver:" followed by the app's versionName.
        assertEquals("ver:1.0", version.getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pager);
        pager.setCurrentItem(1);
        tap(R.id.ll_newest);
        // The newest row brings the pager back from the second page to the first.
        assertEquals(0, pager.getCurrentItem());

        tap(R.id.ll_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the real send intent, whose text must include the store URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store));

        tap(R.id.ll_comment);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(store, view.getDataString());

        tap(R.id.v_close);
        // Closing the menu must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
