package util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {

    /**
     * True when the package is installed. From Android 11 on, only packages the manifest's
     * queries element names can be seen.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private PackageUtils() {
    }
}
