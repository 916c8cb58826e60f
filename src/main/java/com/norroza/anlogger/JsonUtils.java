/*
 * Builds a JSONObject from the map's entries, one key per map key.
 */
package com.norroza.anlogger;

import org.json.JSONObject;

import java.util.Map;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject mapToJson(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
