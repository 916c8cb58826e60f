package com.norroza.anlogger;

/**
 * Receives the logs that reach its registered level.
 */
public interface AnLogHandler {
    void onLog(Log log);
}
