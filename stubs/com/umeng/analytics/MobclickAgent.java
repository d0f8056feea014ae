// Stand-in for the Umeng analytics and crash-report SDK (MobclickAgent): each event, error report
// and session resume/pause is written as one line to the log under the tag "Analytics".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    static final String TAG = "Analytics";

    public static void onEvent(Context context, String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void onEvent(Context context, String eventName, Map<String, String> params) {
        Log.i(TAG, "event " + eventName + " params=" + params);
    }

    /** Reports an event with parameters and a duration. */
    public static void onEventValue(Context context, String eventName, Map<String, String> params, int duration) {
        Log.i(TAG, "event " + eventName + " params=" + params + " duration=" + duration);
    }

    public static void reportError(Context context, Throwable throwable) {
        Log.e(TAG, "error " + throwable);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session resumed " + name(context));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session paused " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
