package com.renvevex.helperpersonal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.SdcardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bitmaps to and from Base64, from a content Uri, and saved as JPEG under the app's folder.
 */
public class BitmapUtils {

    /** Base64 text (as the server sends an image) to a bitmap; null when it is not an image. */
    public static Bitmap stringtoBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves the bitmap as FILE_ROOT_NAME/name + PICTURE_TYPE at the given quality. */
    public static void saveImageToSD(Bitmap bitmap, String name, int quality) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + GlobleData.PICTURE_TYPE))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
