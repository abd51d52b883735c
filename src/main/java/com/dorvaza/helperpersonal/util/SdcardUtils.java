package com.dorvaza.helperpersonal.util;

import android.os.Environment;

import java.io.File;

/**
 * Paths on the external storage: its root with a trailing separator, and the app's own folder.
 */
public class SdcardUtils {

    public static String getSDCardPathWithFileSeparators() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getAppPath() {
        return getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME;
    }
}
