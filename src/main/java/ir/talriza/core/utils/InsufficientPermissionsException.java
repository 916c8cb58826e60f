package ir.talriza.core.utils;

/**
 * Thrown when a call needs a permission the app has not been granted.
 */
public class InsufficientPermissionsException extends Exception {
    public InsufficientPermissionsException(String permission) {
        super("Permission not granted: " + permission);
    }
}
