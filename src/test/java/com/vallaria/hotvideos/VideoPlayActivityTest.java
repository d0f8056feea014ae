/*
 * Drives VideoPlayActivity under Robolectric against a loopback MockWebServer that serves a local
 * MP4 clip. The tests check the time labels, the seek-bar mapping, the restart on a new intent,
 * and the two-press back exit with its play-time result. setUp builds the launch intent, brings
 * the activity to resume and pumps the main looper until the player reports ready, so each test
 * starts with playback under way. tearDown takes the activity down before it shuts the server. A
 * shadow makes onBackPressed call finish(), and the exit checks depend on that.
 */
package com.vallaria.hotvideos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallaria.hot.sexy.video.bigolive.R;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayActivityTest.ShadowBackCallsFinish.class)
public class VideoPlayActivityTest {
    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<VideoPlayActivity> controller;
    private VideoPlayActivity activity;
    private Player player;

    // Robolectric's onBackPressed skips the activity's finish(); a device's calls it.
    @Implements(Activity.class)
    public static class ShadowBackCallsFinish extends ShadowActivity {
        /**
         * Robolectric injects the activity this shadow belongs to, so the override can call the
         * real finish().
         */
        @RealObject private Activity real;

        @Implementation
        protected void onBackPressed() {
            real.finish();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        byte[] clip = Files.readAllBytes(Paths.get("stubs/content/media/clip.mp4"));
        // MockWebServer answers queued responses in order whatever the path, so these copies serve
        // the first load and later requests, including the other.mp4 request in
        // newVideoIntentStartsAtItsBeginning.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(clip)));
        }
        // Port 0 lets the system pick a free port, and the URL below is built from it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // As IntentLauncher.startVideoPlayer builds it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/media/clip.mp4").toString()),
                RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("extension", "");
        // setup() takes the activity through create, start and resume, so the player already
        // exists and is preparing on the next line.
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        activity = controller.get();
        player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        // Pumps at most 200 rounds; if the player is still not ready, the assertion below fails
        // setUp instead of letting tests run against a preparing player.
        for (int i = 0; i < 200 && player.getPlaybackState() != Player.STATE_READY; i++) {
            TestSupport.runLooper(50);
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    @After
    public void tearDown() throws Exception {
        // The activity goes first, so the player stops making requests before the server goes
        // away.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * Reads the current text of a TextView in the activity's layout by id.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsLocalClipAndReturnsPlayTime() throws Exception {
        // The 3000 ms clip shows as "00:03", and the playing-time label must change during 1.5 s
        // of looper time, which shows the progress ticks run.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        assertEquals("00:03", text(R.id.tv_video_duration));
        String before = text(R.id.tv_playing_time);
        TestSupport.runLooper(1500);
        assertNotEquals(before, text(R.id.tv_playing_time));

        // The first press only shows the tips toast; the second finishes with RESULT_OK and a
        // play_time extra of at least 1 after more than a second of playback.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_pressed_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getIntExtra("play_time", 0) >= 1);
    }

    @Test
    public void formatsTimesAndMapsSeekBarToPosition() throws Exception {
        // Worked values: -1 and 0 both give "00:00"; 65 000 ms is 65 s and shows as "01:05"; 3 725
        // 000 ms is 1 h 2 min 5 s and switches to the three-field "01:02:05".
        assertEquals("00:00", VideoPlayActivity.formatTime(0));
        assertEquals("00:00", VideoPlayActivity.formatTime(-1));
        assertEquals("01:05", VideoPlayActivity.formatTime(65_000));
        assertEquals("01:02:05", VideoPlayActivity.formatTime(3_725_000));

        // Pausing first holds the position, so the checks below see only the seek.
        activity.findViewById(R.id.iv_play_pause_btn).performClick(); // pause
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.sb_progress);
        // From 500, one DPAD_RIGHT press adds SeekBar's default key step, a twentieth of the max:
        // 1000 / 20 = 50.
        seekBar.setProgress(500);
        // A key press is the user's: 550 of 1000 on the 3000 ms clip seeks to 1650 ms.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // 1650 ms truncates to whole seconds, and the label already reads "00:01" before the
        // looper runs.
        assertEquals("00:01", text(R.id.tv_playing_time));
        TestSupport.runLooper(1100);
        assertEquals(1650, player.getCurrentPosition());
        // Progress set by code does not seek, and the next tick maps 1650 ms back to 550.
        seekBar.setProgress(0);
        TestSupport.runLooper(1100);
        assertEquals(1650, player.getCurrentPosition());
        assertEquals(550, seekBar.getProgress());
    }

    @Test
    public void newVideoIntentStartsAtItsBeginning() throws Exception {
        // 1.5 s of playback puts the first clip past 1000 ms, so a position under 1000 ms after
        // the new intent can only come from a fresh start.
        TestSupport.runLooper(1500);
        assertTrue(player.getCurrentPosition() >= 1000);
        // The intent has no component; newIntent delivers it to the running activity between pause
        // and resume.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(server.url("/media/other.mp4").toString())).putExtra("extension", "")).resume();
        // The player is read from the view again after resume, so the checks apply to whichever
        // player the view holds now.
        Player next = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        TestSupport.await(() -> next.getPlaybackState() == Player.STATE_READY);
        assertTrue(next.getCurrentPosition() < 1000);
    }

    @Test
    public void backPressLeavesOnlyWithinTwoSeconds() throws Exception {
        // The two-second window counts from the latest press: 2100 ms after the first press, the
        // second press only shows a second toast, and 1900 ms after that, the third press
        // finishes.
        activity.onBackPressed();
        TestSupport.runLooper(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        TestSupport.runLooper(1900);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
