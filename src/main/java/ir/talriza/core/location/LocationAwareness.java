package ir.talriza.core.location;

/**
 * How much of the device location is used: all of it, truncated to a precision, or none.
 */
public enum LocationAwareness {
    NORMAL, TRUNCATED, DISABLED
}
