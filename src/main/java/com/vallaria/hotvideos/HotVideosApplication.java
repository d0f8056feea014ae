/*
 * Exposes the running Application and a main-thread Handler as static fields set in onCreate, so
 * other code can reach them without an activity.
 */
package com.vallaria.hotvideos;

import android.app.Application;
import android.os.Handler;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class HotVideosApplication extends Application {
    public static HotVideosApplication instance;
    public static Handler mainHandler;

    @Override
    public void onCreate() {
        instance = this;
        mainHandler = new Handler(getMainLooper());
        super.onCreate();
        PtrFrameLayout.DEBUG = false;
    }
}
