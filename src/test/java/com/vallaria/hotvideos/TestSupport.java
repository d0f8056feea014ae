package com.vallaria.hotvideos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared by the tests: resets the process-wide state that outlives one test in the JVM, and runs
 * the main looper while background threads (network, AsyncTask) deliver their results.
 */
public class TestSupport {
    public static void resetStatics() throws Exception {
        // Content servers: a closed local port unless a test serves them, so no load leaves this
        // machine (a late load from an earlier test included).
        System.setProperty("hotvideos.clipserver", "http://127.0.0.1:1");
        System.setProperty("hotvideos.catalog", "http://127.0.0.1:1");
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(com.vallaria.hotvideos.recommend.RecommendData.class, "instance", null);
        setStatic(com.vallaria.hotvideos.videos.VideoDatas.class, "instance", null);
        setStatic(com.vallaria.hotvideos.util.TopActivityUtils.class, "activityManager", null);
        setStatic(com.vallaria.hotvideos.util.ToastUtils.class, "toast", null);
        ((Map<?, ?>) getStatic(com.vallaria.hotvideos.util.SharedPrefs.class, "instances")).clear();
        ((Map<?, ?>) getStatic(com.vallaria.hotvideos.debug.DebugConfig.class, "debugCache")).clear();
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * Runs the main looper for about ms of app time, letting real threads work in between.
     */
    public static void runLooper(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Runs the main looper until done holds, for at most about 10 s of app time.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            runLooper(50);
        }
        assertTrue(done.getAsBoolean());
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
