/*
 * Exposes one permission name as a compile-time constant, nested under permission.
 */
package ir.talriza.unity;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "example.vendor.app.permission.C2D_MESSAGE";
    }
}
