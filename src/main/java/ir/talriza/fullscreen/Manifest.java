/*
 * Holds one permission name as a compile-time string constant inside a nested permission class.
 */
package ir.talriza.fullscreen;

public final class Manifest
{
    public final static class permission
    {
        public final static String C2D_MESSAGE = "irancar.peugeot.screenroid.permission.C2D_MESSAGE";
    }
}
