/*
 * Reads the app's version name, version code, package id and installer from the package manager,
 * always for the calling context's own package.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own package details.
 */
public final class AppInfo {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrows the checked lookup exception as an unchecked one, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        // String.valueOf turns a null version name into the text "null" rather than throwing.
        return String.valueOf(packageInfo(context).versionName);
    }

    public static int getVersionCode(Context context) {
        // The long code holds versionCodeMajor in its upper 32 bits and the cast keeps only the
        // lower 32, so major 1 with code 5 gives 5.
        return (int) packageInfo(context).getLongVersionCode();
    }

    public static String getPackageId(Context context) {
        return context.getPackageName();
    }

    /**
     * The package of the store that installed the app, or "" when none is known.
     */
    public static String getInstallingPackageName(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    private AppInfo() {
    }
}
