package ir.tapsell.sdk;

import android.content.Context;

/**
 * Remembers how often the permission dialog has asked the system, since shouldShowRequestPermissionRationale
 * alone can't tell "never asked" from "denied for good": both give no rationale.
 */
public final class PermissionStatusChecker {
    /** The system was never asked. */
    public static final int NEVER_ASKED = 0;
    /** The system was asked once: a denial without rationale is not final yet. */
    public static final int ASKED_ONCE = 1;
    /** The system was asked before: a denial without rationale means "don't ask again". */
    public static final int ASKED_BEFORE = 2;

    private static final String PREFERENCES = "permissionStatus";
    private static final String REQUEST_COUNT = "requestCount";
    private static final PermissionStatusChecker instance = new PermissionStatusChecker();

    private PermissionStatusChecker() {
    }

    public static PermissionStatusChecker getInstance() {
        return instance;
    }

    /**
     * To be called each time the system is asked for permissions.
     */
    public void onPermissionsRequested(Context context) {
        int count = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(REQUEST_COUNT, 0);
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(REQUEST_COUNT, count + 1).apply();
    }

    public int getStatus(Context context) {
        int count = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(REQUEST_COUNT, 0);
        return Math.min(count, ASKED_BEFORE);
    }
}
