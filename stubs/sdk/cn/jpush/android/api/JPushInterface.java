/*
 * Stand-in for the JPush push SDK (a push service that can't be had here): it keeps the alias
 * the app sets, so that a push for that alias can be addressed to this device.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static String getAlias() {
        return alias;
    }
}
