package ir.talriza.video;

/**
 * Compile-time string constants for permission names.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive remote C2DM messages.
     */
    public static final java.lang.String C2D_MESSAGE = "irancar.peugeot.screenroid.permission.C2D_MESSAGE";
  }
}
