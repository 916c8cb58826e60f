/*
 * Keeps one listener per request code in a process-wide singleton and forwards each outcome,
 * whether granted, denied or nothing requested, to the listener for that code. Registering again
 * under a code replaces the earlier listener, and an outcome for a code with no listener is
 * dropped. The map is guarded by the instance lock; the listener is fetched under that lock but
 * called outside it.
 */
package ir.tapsell.sdk.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each permission request's result to the listener the app registered for its request code.
 */
public final class PermissionResultNotifier {
    private static final PermissionResultNotifier instance = new PermissionResultNotifier();

    /**
     * Listeners stay registered after being notified, so one listener can receive several outcomes
     * for its code.
     */
    private final Map<Integer, PermissionResultListener> listeners = new HashMap<>();

    public interface PermissionResultListener {
        void onPermissionsGranted();

        void onPermissionsDenied();

        void onNoPermissionsRequested();
    }

    private PermissionResultNotifier() {
    }

    public static PermissionResultNotifier getInstance() {
        return instance;
    }

    public synchronized void setListener(Integer requestCode, PermissionResultListener listener) {
        listeners.put(requestCode, listener);
    }

    public void onPermissionsGranted(Integer requestCode) {
        PermissionResultListener listener = getListener(requestCode);
        if (listener != null) {
            listener.onPermissionsGranted();
        }
    }

    public void onPermissionsDenied(Integer requestCode) {
        PermissionResultListener listener = getListener(requestCode);
        if (listener != null) {
            listener.onPermissionsDenied();
        }
    }

    public void onNoPermissionsRequested(Integer requestCode) {
        PermissionResultListener listener = getListener(requestCode);
        if (listener != null) {
            listener.onNoPermissionsRequested();
        }
    }

    private synchronized PermissionResultListener getListener(Integer requestCode) {
        return listeners.get(requestCode);
    }
}
