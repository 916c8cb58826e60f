package com.norroza.anlogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra key/value data carried by a log.
 */
public class LogData {
    private final Map<String, Object> data = new LinkedHashMap<>();

    public int size() {
        return data.size();
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(data);
    }
}
