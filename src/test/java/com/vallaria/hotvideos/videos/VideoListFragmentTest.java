/*
 * Tests the video list fragment inside MainActivity against a MockWebServer that serves the
 * playlist JSON; both the clip-server and catalog properties point at it. The playlist body and
 * the socket policy are fields that each test sets before startMain, and the dispatcher reads them
 * at request time. The tests cover listing and row taps, the retry toast on a bad body or a
 * dropped connection, and the rate prompt, which is driven by the play time the player returns
 * through onActivityResult.
 */
package com.vallaria.hotvideos.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.MainActivity;
import com.vallaria.hotvideos.RateAlertSettings;
import com.vallaria.hotvideos.TestSupport;
import com.vallaria.hotvideos.VideoPlayActivity;
import com.vallaria.hotvideos.data.DataWrappers;

import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Body served for playlist.json; tests that leave it as "[]" get an empty list.
     */
    private String playlist = "[]";
    /**
     * KEEP_OPEN serves the body normally; a test can switch to dropping the connection partway
     * through the body.
     */
    private SocketPolicy policy = SocketPolicy.KEEP_OPEN;
    private final List<Object> posted = new ArrayList<>();
    /**
     * Set only by the rate-prompt test, which returned() needs.
     */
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
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the playlist path is answered; thumbnails, media and catalog requests get
                // 404.
                return "/plusvideo/playlist.json".equals(request.getPath())
                        ? new MockResponse().setBody(playlist).setSocketPolicy(policy)
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("hotvideos.clipserver", base);
        System.setProperty("hotvideos.catalog", base);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private MainActivity startMain() throws Exception {
        // Launched with the app's launcher intent, as from the home screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()))
                .setup().get();
        PtrFrameLayout refresh = (PtrFrameLayout) activity.findViewById(R.id.rotate_header_list_view_frame);
        // Waits until the pull-to-refresh ends, then gives the list another second of looper time.
        TestSupport.await(() -> !refresh.isRefreshing());
        TestSupport.runLooper(1000);
        return activity;
    }

    @Test
    public void playlistFromServerIsListedAndARowTapStartsThePlayer() throws Exception {
        String media = "http://127.0.0.1:" + server.getPort() + "/media/";
        playlist = "[{\"videoUrl\":\"" + media + "a.mp4\",\"thumb\":\"" + media + "a.png\"},"
                + "{\"videoUrl\":\"" + media + "b.mp4\",\"thumb\":\"" + media + "b.png\"},"
                + "{\"videoUrl\":\"" + media + "c.mp4\",\"thumb\":\"" + media + "c.png\"}]";
        MainActivity activity = startMain();
        ListView list = (ListView) activity.findViewById(R.id.rotate_header_list_view);
        // One row per playlist entry.
        assertEquals(3, list.getAdapter().getCount());

        // A tap on row 2 starts VideoPlayActivity for result, with that row's videoUrl as the
        // data.
        list.getAdapter().getView(2, null, list).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoPlayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(((VideoDatas.VideoInfo) list.getAdapter().getItem(2)).videoUrl,
                started.intent.getData().toString());
        // The support library puts the fragment's index in the upper 16 bits of the request code.
        assertEquals(1000, started.requestCode & 0xffff);
    }

    @Test
    public void bodyThatIsNotAJsonArrayGivesRetryToastAndEmptyList() throws Exception {
        // A JSON object where an array is expected.
        playlist = "{\"videos\":[]}";
        assertRetryToastAndEmptyList(startMain());
    }

    @Test
    public void connectionLostWhileReadingTheBodyGivesRetryToastAndEmptyList() throws Exception {
        // The media URL points at port 1 and is not fetched; what matters is that the body is cut
        // off.
        playlist = "[{\"videoUrl\":\"http://127.0.0.1:1/media/a.mp4\"}]";
        policy = SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY;
        assertRetryToastAndEmptyList(startMain());
    }

    private void assertRetryToastAndEmptyList(MainActivity activity) {
        // Both failures end the same way: the retry toast, an empty list and the refresh indicator
        // stopped.
        assertEquals(activity.getString(R.string.retry_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.rotate_header_list_view)).getAdapter().getCount());
        assertFalse(((PtrFrameLayout) activity.findViewById(R.id.rotate_header_list_view_frame)).isRefreshing());
    }

    private void returned(int playTime) {
        // Delivers a result the way the player does: request code 1000, RESULT_OK and the
        // play_time extra in seconds.
        fragment.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("play_time", playTime));
    }

    @Test
    public void ratePromptOverTwelveSecondsUntilAButtonIsPressed() throws Exception {
        MainActivity activity = startMain();
        // The pager's tab 0.
        fragment = (VideoListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        EventBus.getDefault().register(new Recorder());

        // 12 is not over the threshold: no dialog appears, but one ObjectResult with a null value
        // is posted.
        returned(12);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList((Object) null), posted);

        // 13 shows the dialog and posts nothing more.
        returned(13);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, posted.size());
        // The negative button closes the dialog without starting an activity, and the prompt stays
        // off: 20 later shows no new dialog.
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
        // The positive button starts ACTION_VIEW for a store link that ends in this app's package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
    }
}
