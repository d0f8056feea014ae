/*
 * Tests PlayerActivity's embedded YouTube player. The activity loads an HTML page into
 * YoutubePlayerView; the page talks back through a JavaScript bridge named "YTPlayer", and the
 * activity sends commands as javascript: URLs. Tests call the bridge methods the way the page
 * would, idle the main looper, and read the last javascript: URL the shadow WebView recorded. Full
 * screen goes through the WebChromeClient custom-view callbacks.
 */
package com.vallaria.hotvideos.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private ActivityController<PlayerActivity> controller;
    private YoutubePlayerView view;
    private YoutubePlayerView.JsBridge page;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // The &t=42 suffix must not reach the page: the data checked below carries only the bare
        // id, closed by its quote.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("video_url", "https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42");
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        view = (YoutubePlayerView) controller.get().findViewById(R.id.youtubePlayerView);
        // The bridge object the activity registered under "YTPlayer"; calling it acts as the
        // page's callbacks.
        page = (YoutubePlayerView.JsBridge) shadowOf(view).getJavascriptInterface("YTPlayer");
    }

    private String lastJs() {
        // javascript: commands go through loadUrl, so the shadow's last loaded URL is the last
        // command sent; null means none has been sent yet.
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void watchLinkLoadsPlayerAndReadyStartsPlay() {
        ShadowWebView.LoadDataWithBaseURL page0 = shadowOf(view).getLastLoadDataWithBaseURL();
        assertTrue(page0.baseUrl.startsWith("https://www.youtube.com"));
        assertTrue(page0.data.contains("videoId: 'dQw4w9WgXcQ'"));
        // A loading dialog is up, and no command is sent until the page reports ready.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(lastJs());

        page.onReady();
        // Idling runs whatever the bridge call posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals("javascript:player.playVideo()", lastJs());
    }

    @Test
    public void pausePausesPlayingAndStopsBuffering() {
        // In the IFrame API, state 1 means playing and 3 means buffering; pausing the activity
        // pauses a playing video but stops a buffering one.
        page.onStateChange(1);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        assertEquals("javascript:player.pauseVideo()", lastJs());

        controller.resume();
        page.onStateChange(3);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        assertEquals("javascript:player.stopVideo()", lastJs());
    }

    @Test
    public void fullScreenThroughChromeClientAndBackLeavesIt() {
        PlayerActivity activity = controller.get();
        View custom = new View(activity);
        boolean[] hidden = {false};
        // The callback sets hidden[0] when the activity leaves full screen.
        shadowOf(view).getWebChromeClient().onShowCustomView(custom, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_video_back).getVisibility());
        assertSame(activity.getWindow().getDecorView(), custom.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The first back press only leaves full screen: the custom view is detached and the
        // callback runs. The second press finishes the activity.
        activity.onBackPressed();
        assertNull(custom.getParent());
        assertTrue(hidden[0]);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
