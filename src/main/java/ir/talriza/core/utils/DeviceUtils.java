/*
 * Tells whether the app, or the IPC caller it serves, holds a permission, via
 * checkCallingOrSelfPermission.
 */
package ir.talriza.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
