package com.renvevex.helperpersonal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片文件转为Base64文本（JPEG），供上传。
 */
public class ToBase64Utils {

    /** The image at the path as JPEG in Base64; null when the file is not an image. */
    public static String bitmapToString(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        return BitmapUtils.getBitmapStrBase64(bitmap);
    }
}
