/*
 * Reads an encoded location string from another app's content provider at a fixed URI. If the
 * provider is absent, returns no rows or the query throws, an empty string is returned instead.
 */
package ir.talriza.core.location;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.norroza.anlogger.AnLogger;

class InnerLocationApiWrapper {

    private static final String BAZAAR_DEFAULT_LOCATION_URI = "content://com.farsitel.bazaar/info/get_jaw";

    /**
     * The method retrieves the encoded location
     * from Cafe Bazaar Application.
     *
     * @param context the calling context.
     * @return the current device location from Bazaar, or an empty string.
     */
    public static String getLocationFromBazaar(Context context) {
        String location = getLocationFromBazaarInternalCall(context, BAZAAR_DEFAULT_LOCATION_URI);
        if (location == null) {
            location = "";
        }
        return location;
    }

    private static String getLocationFromBazaarInternalCall(Context context, String uri) {
        String jaw = null;

        ContentResolver contentResolver = context.getContentResolver();
        Uri bazaarContentUri = Uri.parse(uri);
        // Only column 0 of the first row is read; try-with-resources closes the cursor and
        // tolerates the null cursor returned for a missing provider.
        try (Cursor cursor = contentResolver.query(bazaarContentUri, null, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    jaw = cursor.getString(0);
                }
            }
        } catch (Exception ex) {
            // Any failure is logged and null is returned, which getLocationFromBazaar turns into
            // "".
            AnLogger.debug("ADAD_SDK", "An unknown error occurred when getLocationFromB, " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }

        return jaw;
    }
}
