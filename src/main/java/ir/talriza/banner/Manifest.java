/*
 * Holds one permission name string as a nested constant.
 */
package ir.talriza.banner;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.app.permission.C2D_MESSAGE";
    }
}
