/*
 * Thin helpers over the app's network check and the package manager. Version lookups fall back to
 * 0 or "" when the package cannot be found.
 */
package com.evroria.util;

import android.content.pm.PackageInfo;

import com.evroria.UpperApplication;

/**
 * Device and installed-package facts.
 */
public class DeviceUtil {

    public static boolean hasInternet() {
        return AppUtil.isNetworkConnected();
    }

    public static int getVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? "" : info.versionName;
    }

    /**
     * Any failure, such as a package that is not installed, yields null, which the callers turn
     * into those fallbacks.
     */
    private static PackageInfo getPackageInfo(String packageName) {
        try {
            return UpperApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
