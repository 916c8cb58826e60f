/*
 * Supplies the JavaScript client text for the banner code, either from a bundled asset or from a
 * persistent cache, and decides when it should be fetched again. Both readers try base64 decoding
 * and fall back to the raw text when decoding yields null. cacheJsClient stores the client with
 * its refresh interval and the current time, which isJsClientNeedUpdate later compares. The
 * version-code check keeps its own stored value, which is raised only when the server reports a
 * higher one.
 */
package ir.talriza.banner;

import android.content.Context;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.DataAccessImpl;

public class Utility {
    private Utility() {
    }

    public static String getJsClientFromAssets(Context context) {
        try {
            String data = ir.talriza.core.Utility.readFromAssets(context, "my_html.txt");
            String decodedData = ir.talriza.core.Utility.decodeB64(data);
            if (decodedData != null) {
                return decodedData;
            }
            return data;
        } catch (Exception e) {
            AnLogger.debug("ADAD_SDK", "Can't read read from assets");
            // A read or decode failure yields null, so callers must handle a missing client.
            return null;
        }
    }

    public static String getJsClientFromCache(Context context) {
        String data = DataAccessImpl.getInstance().getString(context, "d_a_j_c", null);
        if (data == null) {
            AnLogger.debug("ADAD_SDK", "No cached jsClient is available");
            return null;
        }
        String decodedData = ir.talriza.core.Utility.decodeB64(data);
        if (decodedData == null) {
            AnLogger.debug("ADAD_SDK", "Can't decode JsClient, the raw jsClient will be returned");
            return data;
        }
        return decodedData;
    }

    public static void cacheJsClient(Context context, String jsClient, long jsClientInterval) {
        // Null or empty input leaves the earlier cached client, interval and timestamp untouched.
        if (jsClient == null || jsClient.isEmpty()) {
            AnLogger.debug("ADAD_SDK", "JsClient is not valid, can't cache it");
            return;
        }
        DataAccessImpl.getInstance().setString(context, "d_a_j_c", jsClient);
        DataAccessImpl.getInstance().setLong(context, "d_a_j_c_u_i", jsClientInterval);
        DataAccessImpl.getInstance().setLong(context, "d_a_j_c_l_u_t", System.currentTimeMillis());
    }

    public static boolean isJsClientNeedUpdate(Context context) {
        long updateInterval = DataAccessImpl.getInstance().getLong(context, "d_a_j_c_u_i", -1L);
        long lastUpdateTime = DataAccessImpl.getInstance().getLong(context, "d_a_j_c_l_u_t", -1L);
        // With nothing cached, both defaults are -1, so now minus -1 always exceeds -1 and an
        // update is reported. Example: interval 3600000 stored at time 1000 reports true from time
        // 3601001 on.
        return System.currentTimeMillis() - lastUpdateTime > updateInterval;
    }

    // Stores the newer version code and reports whether the client must be refreshed.
    public static boolean setAndCheckJsClientNeedUpdateByVersionCode(Context context, int versionCodeFromServer) {
        int versionCodeFromCache = DataAccessImpl.getInstance().getInt(context, "d_a_j_c_v_c", 0);
        // The cache starts at 0, so the first positive server code triggers a refresh, while an
        // equal or lower code returns false without writing.
        if (versionCodeFromServer > versionCodeFromCache) {
            DataAccessImpl.getInstance().setInt(context, "d_a_j_c_v_c", versionCodeFromServer);
            return true;
        }
        return false;
    }
}
