/*
 * Stand-in for the JPush push SDK (a push service that can't be had here): it keeps the alias
 * the app sets, and hands a notification for this device to the app as JPush's client does: a
 * broadcast to the app's own receiver with the notification's title, text and extra fields.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static String alias;
    private static int notificationId;

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    /** A notification tapped (ACTION_NOTIFICATION_OPENED), or another of JPush's broadcast actions. */
    public static void notify(Context context, String action, String title, String alert, String extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", ++notificationId);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        intent.putExtra("cn.jpush.android.ALERT", alert);
        intent.putExtra("cn.jpush.android.EXTRA", extras);
        context.sendBroadcast(intent);
    }
}
