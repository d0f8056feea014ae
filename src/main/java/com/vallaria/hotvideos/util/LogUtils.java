/*
 * Writes info-level log lines under the caller's tag, appending the process id, the thread id and
 * the caller's file and line taken from the current stack trace. Output depends on both the global
 * level and the enabled flag.
 */
package com.vallaria.hotvideos.util;

import android.os.Environment;
import android.os.Process;
import android.util.Log;

public class LogUtils {
    /**
     * Levels follow android.util.Log, so at VERBOSE every level passes.
     */
    public static int logLevel = Log.VERBOSE;
    public static String logPrefix = "L";
    public static boolean storageMounted = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLoggable(int level) {
        // For example, with logLevel set to Log.WARN (5), an INFO (4) message fails because 5 <= 4
        // is false.
        return logLevel <= level && isEnabled();
    }

    public static void logInfo(String tag, String s) {
        if (isLoggable(Log.INFO)) {
            int line = getCallerLineNumber();
            // Both helpers read frame 4, so they name the right caller only when called straight
            // from logInfo; an extra wrapper method would shift the frame.
            Log.i(tag, formatMessage(getCallerFileName(), line, s));
        }
    }

    // Stack frame 4 is the code that called logInfo
    private static int getCallerLineNumber() {
        int lineNumber;
        try {
            lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            return lineNumber;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static String formatMessage(String fileName, int line, String msg) {
        return msg + "  (P:" + Process.myPid() + ")(T:" + Thread.currentThread().getId() + ")" + "at (" + fileName + ":" + line + ")";
    }

    private static String getCallerFileName() {
        try {
            return Thread.currentThread().getStackTrace()[4].getFileName();
        } catch (Exception e) {
            e.printStackTrace();
            // If the frame cannot be read, the message ends with "unknow" and the line number -1.
            return "unknow";
        }
    }
}
