package ir.talriza.core;

import android.content.Context;

import com.norroza.anlogger.AnLogLevel;
import com.norroza.anlogger.AnLogger;

/**
 * Adad SDK initializer and global configuration
 *
 */
public final class Adad {
    private static boolean initialized = false;
    private static AdadLogCatHandler adadLogCatHandler;

    /**
     * Initialize Adad SDK
     *
     * @param context  Application context
     * @param appToken Application specific token.
     *                 this token should be generated from the user panel
     */
    public static void initialize(Context context, String appToken) {
        if (!initialized) {
            AnLogger.enableLogging();
            enableLogcat();
            ClientMetadata.getInstance().setAppToken(appToken);
            initialized = true;
            ClientMetadata.getInstance().setInitialized(true);
            AnLogger.info(Constant.ADAD_LOG_TAG, "Adad initialized");
        } else {
            AnLogger.info(Constant.ADAD_LOG_TAG, "Adad has already initialized");
        }
    }

    private static void enableLogcat() {
        if(adadLogCatHandler == null) {
            adadLogCatHandler = new AdadLogCatHandler();
            AnLogger.registerLogHandler(adadLogCatHandler, AnLogLevel.INFO);
        }
    }

    private static void disableLogCat() {
        if(adadLogCatHandler != null) {
            AnLogger.unregisterLogHandler(adadLogCatHandler);
        }
    }

    /**
     * @return Get recently set application token
     */
    public static String getAppToken() {
        return ClientMetadata.getInstance().getAppToken();
    }

    /**
     * @return Is SDK initialized
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * @return is SDK in test mode
     */
    public static boolean isTestMode() {
        return ClientMetadata.getInstance().isTestMode();
    }

    /**
     * @return is SDK in enabled
     */
    public static boolean isEnabled() {
        return ClientMetadata.getInstance().isEnabled();
    }

    /**
     * Set SDK in test mode or production mode
     *
     * @param testMode set SDK in test mode
     */
    public static void setTestMode(final boolean testMode) {
        ClientMetadata.getInstance().setTestMode(testMode);
    }

    /**
     * Enable/disable Adad SDK
     *
     * @param enabled Enable Adad SDK if <strong>true</strong> else disable it
     */
    public static void setEnabled(final boolean enabled) {
        ClientMetadata.getInstance().setEnabled(enabled);
    }
}
