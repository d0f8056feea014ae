package com.vallaria.hotvideos.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.HotVideosApplication;

/**
 * Opens apps and store pages, and tells which build of the app is running.
 */
public class AppLauncher {
    /**
     * The standard build's package; every other package is a variant such as the plus build.
     */
    private static final String STANDARD_PACKAGE = "com.vallaria.hotvideos";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launch activity, or opens its store page when it has none.
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openStorePage(context, packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the store app at the package's page, or the store's web page when no app takes the
     * market link.
     */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse(getStoreUrl(packageName)));
        }
        context.startActivity(intent);
    }

    public static void openRatePage(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void openComment(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " "
                + getStoreUrl(activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static boolean isStandardBuild() {
        return STANDARD_PACKAGE.equals(HotVideosApplication.instance.getPackageName());
    }

    private static String getStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
