/*
 * Static wrappers that fetch the app-ops system service and the caller's op package name, and
 * check an operation without throwing.
 */
package app.core;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * Static helpers around {@link AppOpsManager}.
 */

public class AppOpsHelper {

    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }

    public static int checkOp(AppOpsManager appOpsManager, String op, int uid, String packageName) {
        // A null manager reports the op as ignored rather than failing.
        if (appOpsManager == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        return appOpsManager.checkOpNoThrow(op, uid, packageName);
    }
}
