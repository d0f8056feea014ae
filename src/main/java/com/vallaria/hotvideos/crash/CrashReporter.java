/*
 * Forwards a caught throwable to Umeng's MobclickAgent error reporting, using the application
 * instance as context.
 */
package com.vallaria.hotvideos.crash;

import com.umeng.analytics.MobclickAgent;
import com.vallaria.hotvideos.HotVideosApplication;

public class CrashReporter {

    public static void reportException(Throwable throwable){
        MobclickAgent.reportError(HotVideosApplication.instance,throwable);
    }

}
