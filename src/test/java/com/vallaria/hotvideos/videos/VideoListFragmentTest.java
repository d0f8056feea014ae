package com.vallaria.hotvideos.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.MainActivity;
import com.vallaria.hotvideos.TestSupport;
import com.vallaria.hotvideos.VideoPlayActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    private final MockWebServer server = new MockWebServer();
    private String playlist;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "/plusvideo/playlist.json".equals(request.getPath())
                        ? new MockResponse().setBody(playlist) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("hotvideos.clipserver", base);
        System.setProperty("hotvideos.catalog", base);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("hotvideos.clipserver");
        System.clearProperty("hotvideos.catalog");
        server.shutdown();
    }

    private MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()))
                .setup().get();
        TestSupport.runLooper(3000);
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
        assertEquals(3, list.getAdapter().getCount());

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
        playlist = "{\"videos\":[]}";
        MainActivity activity = startMain();
        assertEquals(activity.getString(R.string.retry_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.rotate_header_list_view)).getAdapter().getCount());
        assertFalse(((PtrFrameLayout) activity.findViewById(R.id.rotate_header_list_view_frame)).isRefreshing());
    }
}
