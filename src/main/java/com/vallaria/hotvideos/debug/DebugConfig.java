/*
 * Reports whether a named debug switch is on, which means a regular file with that name exists
 * under yoyo/debug on external storage. Each answer found is cached for the life of the process.
 */
package com.vallaria.hotvideos.debug;

import android.os.Environment;

import com.vallaria.hotvideos.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DebugConfig {
    /**
     * Read once at class load, so mounting storage later still leaves uncached lookups returning
     * false, and nothing is cached for them.
     */
    private static boolean externalStorageMounted = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
    private static Map<String, Boolean> debugCache = new HashMap<>();

    public static boolean isDebugEnabled(String field) {
        boolean ret = false;
        if (debugCache.containsKey(field)) {
            ret = debugCache.get(field).booleanValue();
        } else if (externalStorageMounted) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            // With no directory, nothing is cached and the next call checks again.
            if (sdcardDir != null) {
                String path = sdcardDir.getAbsolutePath() + "/yoyo/debug" + File.separator + field;
                ret = FileUtils.fileExists(path);
                debugCache.put(field, ret);
            }
        }
        return ret;
    }

    public static boolean isAdsDebugEnabled() {
        return isDebugEnabled("ads");
    }
}
