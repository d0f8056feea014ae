/*
 * Sends named analytics events to Umeng's MobclickAgent, optionally with string parameters and an
 * integer value. Every method posts its work to the application's main handler, so calls return at
 * once, and events are logged and sent later in posting order.
 */
package com.vallaria.hotvideos.util;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.vallaria.hotvideos.HotVideosApplication;

import java.util.Map;

public class EventReporter {

    /**
     * Posts to the main handler so MobclickAgent always runs on the main thread, whatever thread
     * calls this.
     */
    public static void reportEvent(final String eventName) {
        HotVideosApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {

                Log.d("ReportUtils", "reportEvent " + eventName);
                MobclickAgent.onEvent(HotVideosApplication.instance, eventName);

            }
        });
    }

    /**
     * The map reference is captured, not copied, so changes made to it before the runnable runs
     * are what gets sent.
     */
    public static void reportEventWithParams(final String eventName, final Map<String, String> map) {

        HotVideosApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {

                Log.d("ReportUtils", "reportEvent " + eventName + " map " + map);
                MobclickAgent.onEvent(HotVideosApplication.instance, eventName, map);
            }
        });
    }

    /**
     * du is passed through unchanged to MobclickAgent.onEventValue.
     */
    public static void reportEventWithParamsAndDuration(final String eventName, final Map<String, String> map, final int du) {

        // The value is logged and sent as given, with no range check.
        HotVideosApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {

                Log.d("ReportUtils", "reportEvent " + eventName + " map " + map + "du " + du);
                MobclickAgent.onEventValue(HotVideosApplication.instance, eventName, map, du);
            }
        });
    }

}
