/*
 * Answers whether a package is installed by fetching the full installed-package list and looking
 * for an exact name match. The two public checks pass fixed package names into that scan.
 */
package com.renvevex.helperpersonal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 检查手机上是否安装了微信、支付宝客户端
 */
public class CheckInstallAppUtils {

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * 是否安装了支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    private static boolean isInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for only the basic info, which includes packageName. The whole list is
        // fetched again on every call.
        List<PackageInfo> infos = packageManager.getInstalledPackages(0);
        // A null list is treated as nothing installed.
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                if (packageName.equals(infos.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
