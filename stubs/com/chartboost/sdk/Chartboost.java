// Stand-in for the Chartboost SDK: lifecycle calls do nothing, and since the stand-in never shows
// an ad, it never takes the back press.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** Whether a Chartboost ad took the back press: never. */
    public static boolean onBackPressed() {
        return false;
    }
}
