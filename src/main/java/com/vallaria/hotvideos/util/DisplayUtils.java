/*
 * Converts between dp and px using the display density, with int variants that round, and reads
 * the screen width in pixels.
 */
package com.vallaria.hotvideos.util;

import android.content.Context;

public class DisplayUtils {
    public static float dpToPx(Context context, float dp) {
        // A null context yields -1 instead of throwing.
        if (context == null) {
            return -1.0f;
        }
        return context.getResources().getDisplayMetrics().density * dp;
    }

    public static float pxToDp(Context context, float px) {
        if (context == null) {
            return -1.0f;
        }
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to nearest: 3 dp at density 1.5
        // gives 4.5, then 5.0, then 5. A null context gives -1 + 0.5 = -0.5, which truncates to 0.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int pxToDpInt(Context context, float px) {
        return (int) (pxToDp(context, px) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
