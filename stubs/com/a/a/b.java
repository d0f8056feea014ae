// Stand-in for the analytics and crash-report SDK (short name com.a.a.b): each event, error report
// and session resume/pause is written as one line to the log under the tag "Analytics".
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class b {

    static final String TAG = "Analytics";

    /** Reports an event. */
    public static void a(Context context, String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    /** Reports an event with parameters. */
    public static void a(Context context, String eventName, Map<String, String> params) {
        Log.i(TAG, "event " + eventName + " params=" + params);
    }

    /** Reports an event with parameters and a duration. */
    public static void a(Context context, String eventName, Map<String, String> params, int duration) {
        Log.i(TAG, "event " + eventName + " params=" + params + " duration=" + duration);
    }

    /** Reports an error. */
    public static void a(Context context, Throwable throwable) {
        Log.e(TAG, "error " + throwable);
    }

    /** A session resumed. */
    public static void b(Context context) {
        Log.i(TAG, "session resumed " + name(context));
    }

    /** A session paused. */
    public static void a(Context context) {
        Log.i(TAG, "session paused " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
