/*
 * Reads and writes the show_rate_alert flag in the app's SharedPrefs through the application
 * instance; until it is written, the flag reads as true.
 */
package com.vallaria.hotvideos;

import com.vallaria.hotvideos.util.SharedPrefs;

public class RateAlertSettings {
    public static boolean shouldShowRateAlert(){
        return SharedPrefs.getInstance(HotVideosApplication.instance).getBoolean("show_rate_alert",true);
    }
    public static void setShowRateAlert(boolean show){
        SharedPrefs.getInstance(HotVideosApplication.instance).putBoolean("show_rate_alert",show);
    }
}
