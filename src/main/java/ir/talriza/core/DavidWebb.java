/*
 * Lazily builds one Webb client and hands the same one to every caller.
 */
package ir.talriza.core;

import com.goebl.david.Webb;

/**
 * Holds the one Webb client the SDK's jobs share.
 */
public final class DavidWebb {
    private static volatile DavidWebb instance;
    private final Webb webb;

    private DavidWebb() {
        webb = Webb.create();
    }

    public static DavidWebb getInstance() {
        // Double-checked locking: the volatile field publishes the finished object, and the second
        // check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (DavidWebb.class) {
                if (instance == null) {
                    instance = new DavidWebb();
                }
            }
        }
        return instance;
    }

    public Webb getWebb() {
        return webb;
    }
}
