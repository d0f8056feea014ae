/*
 * Reports whether a path names an existing regular file; null, blank paths and directories give
 * false.
 */
package com.vallaria.hotvideos.util;

import java.io.File;

public class FileUtils {
    public static boolean fileExists(String file) {
        boolean exists = false;
        if (!StringUtils.isBlank(file)) {
            File f = new File(file);
            if (f.exists() && f.isFile()) {
                exists = true;
            }
        }
        return exists;
    }
}
