/*
 * Drives a whole app start under Robolectric against a local content server and prints a text
 * report instead of asserting. The server starts first, and both content-server properties point
 * at it before MainActivity is built, so the app's loads reach the stub files. Each step advances
 * the main looper with TestSupport.runLooper and then reads views, the "Analytics" log or the
 * shadow's recorded intents. The report builds in one StringBuilder and is printed at the end, and
 * the finally block stops the server even when a step throws.
 */
package com.vallaria.hotvideos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.recommend.RecommendAdapter;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start run (not a test): serves stubs/content, launches the app as Android does,
 * lets it run about 15 s of app time, prints what the screen shows and writes target/app-start.png,
 * then opens the menu, lists the Hot Apps tab and plays the first video of the list.
 * Run it with: mvn -B -ntp test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {
    @Test
    public void run() throws Exception {
        HttpServer server = ContentServer.start(new File("stubs/content"), ContentServer.PORT);
        try {
            String base = "http://127.0.0.1:" + ContentServer.PORT;
            // Both properties are set before the activity exists; TestSupport.resetStatics sets
            // them to a closed port for the other tests.
            System.setProperty("hotvideos.clipserver", base);
            System.setProperty("hotvideos.catalog", base);
            Application app = RuntimeEnvironment.getApplication();
            // The intent is resolved from the manifest the way a launcher would, so the run starts
            // from the real launcher entry.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // Advances 15000 ms of looper time in 50 ms slices, with short real sleeps so the
            // network threads can deliver.
            TestSupport.runLooper(15000);

            StringBuilder out = new StringBuilder("\n=== Hot Videos: the main screen after 15 s ===\n");
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title);
                out.append("tab ").append(i).append(": ").append(title.getText()).append('\n');
            }
            ListView list = (ListView) activity.findViewById(R.id.rotate_header_list_view);
            // The count comes from the adapter, so it includes rows outside the visible area.
            out.append("videos listed: ").append(list.getAdapter().getCount()).append('\n');
            // The floating app's text is read only when its container is VISIBLE.
            boolean floating = activity.findViewById(R.id.ll_ad).getVisibility() == View.VISIBLE;
            out.append("floating app: ").append(floating
                    ? ((TextView) activity.findViewById(R.id.tv_ad_text)).getText() : "(none shown)").append('\n');
            out.append("analytics:\n");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
                out.append("  ").append(item.msg).append('\n');
            }

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode makes this draw real pixels, so the PNG shows the screen as
            // laid out at w360dp-h640dp.
            decor.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            out.append("screenshot: ").append(png.getPath()).append('\n');

            activity.findViewById(R.id.iv_menu).performClick();
            // Lets the menu's fragment transaction and dialog show run before the fragment is
            // looked up by its tag.
            TestSupport.runLooper(500);
            MenuFragment menu = (MenuFragment) activity.getFragmentManager().findFragmentByTag("MenuFragment");
            out.append("menu: ").append(((TextView) menu.getView().findViewById(R.id.tv_version)).getText())
                    .append(menu.getDialog().isShowing() ? ", shown\n" : ", not shown\n");
            menu.getView().findViewById(R.id.v_close).performClick();

            // Tab 1 is the Hot Apps tab, as MainActivityTest checks.
            tabs.getTabAt(1).select();
            TestSupport.runLooper(2000);
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_apps);
            out.append("hot apps:");
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                out.append(' ').append(((RecommendAdapter) grid.getAdapter()).getItem(i).appName).append(';');
            }

            // getView builds row 0 outside the list and clicks it. The shadow records the started
            // intent instead of running the activity, so it is built by hand below.
            list.getAdapter().getView(0, null, list).performClick();
            Intent play = shadowOf(activity).getNextStartedActivity();
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
            TestSupport.runLooper(1000);
            out.append("\nplaying ").append(play.getData()).append(": ")
                    .append(((TextView) player.findViewById(R.id.tv_playing_time)).getText()).append(" of ")
                    .append(((TextView) player.findViewById(R.id.tv_video_duration)).getText()).append('\n');
            System.out.println(out);
        } finally {
            // Zero delay: open exchanges are closed at once.
            server.stop(0);
        }
    }
}
