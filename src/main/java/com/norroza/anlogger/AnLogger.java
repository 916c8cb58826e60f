/*
 * Static fan-out of logs to handlers. Until enableLogging is called every log is dropped. After
 * that, each level method builds one Log and passes it to every handler whose registered level is
 * at or below the log's level. The flag and the handler map are static and shared by all threads.
 */
package com.norroza.anlogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static logger: each log goes to every registered handler whose level it reaches, once logging
 * has been enabled.
 */
public final class AnLogger {
    /**
     * Volatile so that enabling on one thread is seen by logging calls on any other.
     */
    private static volatile boolean enabled = false;
    /**
     * Keyed by handler, so registering the same handler again only replaces its level.
     */
    private static final Map<AnLogHandler, AnLogLevel> handlers = new ConcurrentHashMap<>();

    private AnLogger() {
    }

    public static void enableLogging() {
        enabled = true;
    }

    public static void registerLogHandler(AnLogHandler handler, AnLogLevel level) {
        handlers.put(handler, level);
    }

    public static void unregisterLogHandler(AnLogHandler handler) {
        handlers.remove(handler);
    }

    public static void debug(String tag, String message) {
        log(tag, AnLogLevel.DEBUG, message);
    }

    public static void info(String tag, String message) {
        log(tag, AnLogLevel.INFO, message);
    }

    public static void warning(String tag, String message) {
        log(tag, AnLogLevel.WARNING, message);
    }

    public static void error(String tag, String message) {
        log(tag, AnLogLevel.ERROR, message);
    }

    public static void fatal(String tag, String message) {
        log(tag, AnLogLevel.FATAL, message);
    }

    private static void log(String tag, AnLogLevel level, String message) {
        if (!enabled) {
            return;
        }
        Log log = new Log(tag, level, message, null, null);
        for (Map.Entry<AnLogHandler, AnLogLevel> entry : handlers.entrySet()) {
            // Compares by enum order: an ERROR log reaches a handler registered at WARNING, but a
            // DEBUG log does not.
            if (level.compareTo(entry.getValue()) >= 0) {
                entry.getKey().onLog(log);
            }
        }
    }
}
