package com.norroza.anlogger;

/**
 * Log levels, from the least to the most severe. A handler registered at a level gets that level
 * and every level after it.
 */
public enum AnLogLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
