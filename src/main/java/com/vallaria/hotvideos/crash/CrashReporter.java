package com.vallaria.hotvideos.crash;

import com.a.a.b;
import com.vallaria.hotvideos.HotVideosApplication;

public class CrashReporter {

    /**
     * Needs HotVideosApplication.instance set before any report is made.
     */
    public static void reportException(Throwable throwable){
        b.a(HotVideosApplication.instance,throwable);
    }

}
