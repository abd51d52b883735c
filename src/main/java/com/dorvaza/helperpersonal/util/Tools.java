package com.dorvaza.helperpersonal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.location.BDLocation;

import java.net.URLEncoder;

public class Tools {

    /** UTF-8 URL encoding; the default for an empty value or a failure. */
    public static String urlEncode(String value, String defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return defValue;
        }
    }

    /** Whether a Baidu fix holds a place: one from GPS, the network, the offline data or the cache. */
    public static boolean isLocated(BDLocation location) {
        int type = location.getLocType();
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation;
    }

    /** Opens the dialler on the number. */
    public static void toCallPage(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
