/*
 * Sends messages to logcat only while isDebug is true; writeLog2File is not gated by it and
 * appends to files under the app's external folder.
 */
package com.dorvaza.helperpersonal.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * Log lines, and a log file per request name under the app's folder.
 */
public class LogHelper {
    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void writeLog2File(String content, String fileName) {
        File dir = new File(SdcardUtils.getAppPath(), "log");
        dir.mkdirs();
        // Opened in append mode, so fileName "login" adds one line to log/login.txt; failures are
        // printed, not thrown.
        try (FileWriter writer = new FileWriter(new File(dir, fileName + ".txt"), true)) {
            writer.write(content + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
