/*
 * Immutable value that AnLogger creates once per log call and hands to each matching handler; the
 * constructor is package-private, so only this package makes them.
 */
package com.norroza.anlogger;

/**
 * One log line: its tag, level, message, optional data and optional exception.
 */
public class Log {
    private final String tag;
    private final AnLogLevel anLogLevel;
    private final String message;
    private final LogData logData;
    private final Throwable exception;

    Log(String tag, AnLogLevel anLogLevel, String message, LogData logData, Throwable exception) {
        this.tag = tag;
        this.anLogLevel = anLogLevel;
        this.message = message;
        this.logData = logData;
        this.exception = exception;
    }

    public String getTag() {
        return tag;
    }

    public AnLogLevel getAnLogLevel() {
        return anLogLevel;
    }

    public String getMessage() {
        return message;
    }

    public LogData getLogData() {
        return logData;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Puts the level's name in brackets before the message, so INFO with "ready" gives "[INFO]
     * ready"; tag, data and exception are not included.
     */
    public static String getFormattedMessage(Log log) {
        return "[" + log.getAnLogLevel() + "] " + log.getMessage();
    }
}
