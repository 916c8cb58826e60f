/*
 * Declares the custom C2D_MESSAGE permission name as a string constant.
 */
package ir.talriza.ad;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "irancar.peugeot.screenroid.permission.C2D_MESSAGE";
    }
}
