/*
 * Checks whether this app owns the top activity of the most recent running task. It asks
 * ActivityManager for one task and compares the package of that task's top activity with the
 * context's package.
 */
package com.vallaria.hotvideos.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TopActivityUtils {
    /**
     * Cached after the first successful lookup; a null service is looked up again on the next
     * call.
     */
    private static ActivityManager activityManager;

    public static RunningTaskInfo getTopTask(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (activityManager == null) {
            return null;
        }
        // Asking for one task returns at most the most recent, and a null or empty list yields
        // null.
        List<RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        if (taskInfoList == null || taskInfoList.isEmpty()) {
            return null;
        }
        return taskInfoList.get(0);
    }

    public static boolean isAppOnTop(Context context) {
        if (context == null) {
            return false;
        }
        String appPkgName = context.getPackageName();
        RunningTaskInfo topTaskInfo = getTopTask(context);
        // Any missing piece, whether context, service, task or top activity, gives false rather
        // than an exception.
        if (topTaskInfo == null) {
            return false;
        }
        ComponentName currentComponentName = topTaskInfo.topActivity;
        if (currentComponentName == null) {
            return false;
        }
        if (currentComponentName.getPackageName().equals(appPkgName)) {
            return true;
        }
        return false;
    }
}
