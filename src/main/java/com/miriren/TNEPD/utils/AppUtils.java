package com.miriren.TNEPD.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The versionName of this package, or "" if the package manager cannot find it.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0: only the basic package info is needed for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
