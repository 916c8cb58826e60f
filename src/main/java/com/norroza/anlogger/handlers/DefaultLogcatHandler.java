/*
 * Routes each AnLogger log to Android logcat at the priority matching its level, adding its
 * LogData below the formatted message as indented JSON. onLog picks the logcat call, and
 * getLogDataString supplies the data text, falling back to an empty string.
 */
package com.norroza.anlogger.handlers;

import com.norroza.anlogger.AnLogHandler;
import com.norroza.anlogger.JsonUtils;
import com.norroza.anlogger.Log;
import com.norroza.anlogger.LogData;

import org.json.JSONException;

/**
 * This class sends the logs formatted with AnLogger to the logcat.
 */
public class DefaultLogcatHandler  implements AnLogHandler{
    @Override
    public void onLog(Log log) {
        String logDataString = getLogDataString(log.getLogData());

        switch (log.getAnLogLevel()) {
            case DEBUG:
                android.util.Log.d(log.getTag(), Log.getFormattedMessage(log) + "\n" + logDataString);
                break;
            case INFO:
                android.util.Log.i(log.getTag(), Log.getFormattedMessage(log) + "\n" + logDataString);
                break;
            case WARNING:
                android.util.Log.w(log.getTag(), Log.getFormattedMessage(log) + "\n" + logDataString);
                break;
            case ERROR:
                android.util.Log.e(log.getTag(), Log.getFormattedMessage(log) + "\n" + logDataString);
                break;
            case FATAL:
                // FATAL goes to wtf with the log's exception and without the data text.
                android.util.Log.wtf(log.getTag(), Log.getFormattedMessage(log), log.getException());
                break;
            // Any other level is dropped without output.
            default:
                break;
        }
    }

    private String getLogDataString(LogData logData) {
        // Null or empty data yields "", so the message ends in a bare newline.
        if (logData == null || logData.size() <= 0)
            return "";

        try {
            // toString(3) indents each nesting level by three spaces.
            return JsonUtils.mapToJson(logData.toMap()).toString(3);
        } catch (JSONException ignored) {}

        return "";
    }
}
