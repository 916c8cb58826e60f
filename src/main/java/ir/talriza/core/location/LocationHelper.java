/*
 * Builds a GeoModel from the fused-API fix, falling back to the LocationManager fix, plus the
 * encoded location string.
 */
package ir.talriza.core.location;

import android.content.Context;
import android.location.Location;

public class LocationHelper {

    private LocationHelper() {
    }

    public static GeoModel getLocation(Context context) {
        Location location = GoogleLocationApiWrapper.getInstance(context).getCurrentLocation(context);

        if (location == null) {
            location = LocationManagerApiWrapper.getInstance(context).getLocation(context);
        }

        String locationFromBazaar = InnerLocationApiWrapper.getLocationFromBazaar(context);
        // When both sources yield null, latitude and longitude are reported as 0.0; the encrypted
        // field is "" rather than null when nothing was found.
        return new GeoModel.Builder()
                .setLatitude((location != null ? location.getLatitude() : 0.0))
                .setLongitude((location != null ? location.getLongitude() : 0.0))
                .setEncryptedLocation(locationFromBazaar)
                .build();
    }
}
