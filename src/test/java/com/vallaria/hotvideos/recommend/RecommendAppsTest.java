/*
 * Tests the recommended-apps feature against a MockWebServer catalog. It covers the grid screen's
 * filtering and store links, the marker event that makes MainActivity open that screen for result,
 * MainActivity's floating app, and RecommendData's rules for the remote list and the floating-app
 * scan. Catalog responses are queued per test and handed out in order, and any request past the
 * queue gets 404. Results arrive as EventBus events: a Collector records them, and next() waits
 * for the first event of a type after a load. Taps are checked through the started store intent
 * and the "Analytics" log tag.
 */
package com.vallaria.hotvideos.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.HotVideosApplication;
import com.vallaria.hotvideos.MainActivity;
import com.vallaria.hotvideos.TestSupport;
import com.vallaria.hotvideos.data.DataWrappers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppsTest {
    /**
     * Store page URL prefix; the package name is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * The built-in package that remoteListRulesAndFloatingScan installs; the scan after index 12
     * gives 0 before the install and 1 after, so this is the entry at index 0.
     */
    private static final String FIRST = "com.ggame.video.hot.sexy.cute.girls.bigolive";
    private final MockWebServer server = new MockWebServer();
    private final List<Object> results = new ArrayList<>();
    /**
     * The dispatcher polls on the server's thread while tests add from the test thread, hence a
     * concurrent queue.
     */
    private final Queue<MockResponse> catalog = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each request uses up the next queued response; once the queue is empty, requests
                // get 404.
                MockResponse next = catalog.poll();
                return next != null ? next : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Points the catalog address at this server; the port is known only after start().
        System.setProperty("hotvideos.catalog", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String app(String name, String pkg, boolean enable) {
        // Builds one catalog entry as JSON by concatenation, so names and packages must not
        // contain quotes or backslashes.
        return "{\"appName\":\"" + name + "\",\"enable\":" + enable + ",\"packageName\":\"" + pkg + "\"}";
    }

    private void serve(String body) {
        catalog.add(new MockResponse().setBody(body));
    }

    private static boolean reported(String event) {
        // Matches Robolectric's captured log lines under the "Analytics" tag whose message starts
        // with "event " plus the event name.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(i -> i.msg.startsWith("event " + event));
    }

    @Test
    public void gridListsCatalogAppsAndTapOpensStorePage() throws Exception {
        // Of the four entries, the disabled one and the one with this app's own package are
        // dropped, leaving two.
        serve("[" + app("App A", "com.example.a", true) + "," + app("Off", "com.example.off", false) + ","
                + app("Self", "com.vallaria.hot.sexy.video.bigolive", true) + ","
                + app("App C", "com.example.c", true) + "]");
        Activity activity = Robolectric.buildActivity(RecommendAppActvity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_apps);
        // The list arrives asynchronously: wait until the adapter has items, then give the layout
        // a short looper run.
        TestSupport.await(() -> grid.getAdapter().getItemCount() > 0);
        TestSupport.runLooper(100);
        RecommendAdapter adapter = (RecommendAdapter) grid.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Compared as sets, so the test does not depend on row order.
        assertEquals(new HashSet<>(Arrays.asList("App A", "App C")),
                new HashSet<>(Arrays.asList(adapter.getItem(0).appName, adapter.getItem(1).appName)));

        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(adapter.getItem(0).appName, ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
        // Tapping the first cell opens its store page as ACTION_VIEW and logs click_recommend_app.
        cell.performClick();
        TestSupport.runLooper(100);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + adapter.getItem(0).packageName, store.getDataString());
        assertTrue(reported("click_recommend_app"));
    }

    @Test
    public void markerOpensRecommendScreenWhoseExitFinishesMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posting a Marker makes MainActivity start RecommendAppActvity for result with request
        // code 1001.
        EventBus.getDefault().post(new DataWrappers.Marker());
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, opened.requestCode);
        assertEquals(RecommendAppActvity.class.getName(), opened.intent.getComponent().getClassName());

        // The recommend screen is built from the same intent MainActivity started.
        ActivityController<RecommendAppActvity> recommend =
                Robolectric.buildActivity(RecommendAppActvity.class, opened.intent).setup();
        recommend.get().findViewById(R.id.tv_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recommend.get()).getResultCode());
        assertTrue(recommend.get().isFinishing());
        // Delivering RESULT_OK back to MainActivity finishes it, so leaving the recommend screen
        // leaves the app.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void floatingAppShowsABuiltInAppNotInstalledAndTapMovesOn() throws Exception {
        EventBus.getDefault().register(new Collector());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start asks once, and again on each refresh's BooleanResult with the app shown by
        // then, so which app shows depends on timing: wait until every ask is answered.
        TestSupport.await(() -> count(DataWrappers.AppResult.class) > count(DataWrappers.BooleanResult.class));
        View ad = main.findViewById(R.id.ll_ad);
        TextView text = (TextView) main.findViewById(R.id.tv_ad_text);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // appList is private, so reflection reads the built-in list to find the entry whose name
        // is on screen.
        Field field = RecommendData.class.getDeclaredField("appList");
        field.setAccessible(true);
        List<RecommendData.RecommendAppInfo> builtIn = (List<RecommendData.RecommendAppInfo>) field.get(RecommendData.getInstance());
        RecommendData.RecommendAppInfo shown = builtIn.stream()
                .filter(a -> a.appName.equals(text.getText().toString())).findFirst().get();
        // The shown entry must be enabled, marked floating, not this app, and not installed.
        assertTrue(shown.enable && shown.floating && !shown.packageName.equals(main.getPackageName()));
        assertTrue(main.getPackageManager().getInstalledPackages(0).stream().noneMatch(p -> p.packageName.equals(shown.packageName)));

        ad.performClick();
        TestSupport.runLooper(100);
        assertEquals(STORE + shown.packageName, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(reported("click_floating_app"));
        // 800 ms later the next built-in entry shows; this app's own entry is skipped.
        int after = (shown.index + 1) % builtIn.size();
        // For example, shown at index 12 of 13 wraps to 0; if index 0 held this app's package,
        // index 1 would come next instead.
        if (builtIn.get(after).packageName.equals(main.getPackageName())) {
            after = (after + 1) % builtIn.size();
        }
        String next = builtIn.get(after).appName;
        // After 800 ms of looper time, the await allows for the new entry arriving a little later.
        TestSupport.runLooper(800);
        TestSupport.await(() -> next.equals(text.getText().toString()));
    }

    /**
     * Inner, so it can add to this test's results list; it records list, show and app results in
     * arrival order.
     */
    public class Collector {
        @Subscribe
        public void onList(DataWrappers.AppListResult r) {
            results.add(r);
        }

        @Subscribe
        public void onShow(DataWrappers.BooleanResult r) {
            results.add(r);
        }

        @Subscribe
        public void onApp(DataWrappers.AppResult r) {
            results.add(r);
        }
    }

    /**
     * Counts the recorded events of one type.
     */
    private long count(Class<?> type) {
        return results.stream().filter(type::isInstance).count();
    }

    /** The first event of the given type after load starts; other events are passed over. */
    private <T> T next(Class<T> type, Runnable load) throws Exception {
        // Cleared first, so only events caused by this load count.
        results.clear();
        load.run();
        TestSupport.await(() -> count(type) > 0);
        return type.cast(results.stream().filter(type::isInstance).findFirst().get());
    }

    private List<?> loadApps() throws Exception {
        return next(DataWrappers.AppListResult.class, () -> RecommendData.getInstance().loadRecommendApps()).appInfos;
    }

    private int floatingAfter(int lastIndex) throws Exception {
        // A last-shown entry that carries only the index the scan continues from.
        RecommendData.RecommendAppInfo last = new RecommendData.RecommendAppInfo(true, lastIndex, "", "", "", true);
        return next(DataWrappers.AppResult.class, () -> RecommendData.getInstance().loadFloatingApp(last)).appInfo.index;
    }

    @Test
    public void remoteListRulesAndFloatingScan() throws Exception {
        EventBus.getDefault().register(new Collector());
        // A failed parse gives the built-in list (13 less this app); the next load fetches again.
        catalog.add(new MockResponse().setResponseCode(500).setBody("<html>error</html>"));
        serve("[" + app("App A", "com.example.a", true) + "]");
        assertEquals(12, loadApps().size());
        assertEquals(1, loadApps().size());
        // Kept once parsed: no further request.
        assertEquals(1, loadApps().size());
        // Two requests in all: the failed one and the one that parsed.
        assertEquals(2, server.getRequestCount());

        // An empty remote list gives the built-in one.
        TestSupport.setStatic(RecommendData.class, "instance", null);
        serve("[]");
        assertEquals(12, loadApps().size());

        // The scan wraps after the last index, and skips this app and installed packages.
        assertEquals(0, floatingAfter(12));
        assertEquals(3, floatingAfter(1));
        PackageInfo installed = new PackageInfo();
        installed.packageName = FIRST;
        shadowOf(HotVideosApplication.instance.getPackageManager()).installPackage(installed);
        assertEquals(1, floatingAfter(12));
    }
}
