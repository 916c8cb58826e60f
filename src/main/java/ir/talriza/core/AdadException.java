package ir.talriza.core;

/**
 * Unchecked SDK error; it travels in message bundles as a Serializable.
 */
public class AdadException extends RuntimeException {

    public AdadException(String message) {
        super(message);
    }

    public AdadException(String message, Throwable cause) {
        super(message, cause);
    }
}
