/*
 * Checks AppLauncher.launchApp's outcomes using a shadow package manager. An installed package
 * with a launcher activity is started directly. Otherwise the store page opens, as a market: link
 * when some activity handles that scheme and as an https page when none does. Registrations build
 * up within the test, so the order of its steps matters.
 */
package com.vallaria.hotvideos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void addActivity(ComponentName name, IntentFilter filter) {
        // Registers an activity and the filter it answers to, so intent resolution can find it.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(name);
        pm.addIntentFilterForActivity(name, filter);
    }

    private Intent started() {
        // Takes the next activity the application started, removing it from the shadow's queue.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchAppAndStorePageRules() throws Exception {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(game, launcher);
        AppLauncher.launchApp(app, "com.example.game");
        // The package's own launcher activity is what starts.
        assertEquals(game, started().getComponent());

        // Not installed, and no store app: the store's web page.
        AppLauncher.launchApp(app, "com.example.other");
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // started from the application
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", web.getDataString());

        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // With an activity handling market: links, the same call now opens the market URL instead
        // of the web page.
        addActivity(new ComponentName("com.example.store", "com.example.store.Details"), market);
        AppLauncher.launchApp(app, "com.example.other");
        assertEquals("market://details?id=com.example.other", started().getDataString());
    }
}
