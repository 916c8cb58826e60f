/*
 * Keeps a process-wide cached location from the platform LocationManager as a fallback source. On
 * creation, the single instance seeds its cache with the newer of the GPS and network last-known
 * fixes. It then registers for updates from one provider: GPS if fine permission is held,
 * otherwise network if coarse or fine is held. Each update replaces the cache, and getLocation
 * returns it only while a location permission is granted.
 */
package ir.talriza.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.utils.DeviceUtils;
import ir.talriza.core.utils.Preconditions;

import java.math.BigDecimal;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

class LocationManagerApiWrapper implements LocationListener {

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed instance.
     */
    private static volatile LocationManagerApiWrapper instance;
    private Location location;

    public static LocationManagerApiWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManagerApiWrapper.class) {
                if (instance == null)
                    instance = new LocationManagerApiWrapper(context);
            }
        }
        return instance;
    }

    private LocationManagerApiWrapper(Context context) {
        // Precision 0 with NORMAL awareness yields the most recent fix unrounded, or null when
        // neither provider has one.
        location = getLastKnownLocation(context, 0, LocationAwareness.NORMAL);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ValidLocationProvider.GPS.hasRequiredPermissions(context)) {
            // Updates are delivered at most once per 1000 ms and only after 100 m of movement.
            // Registering without a Looper argument uses the calling thread's Looper, so the first
            // getInstance call must run on a thread that has one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100, this);
        } else if (ValidLocationProvider.NETWORK.hasRequiredPermissions(context)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100, this);
        } else
            AnLogger.debug("ADAD_SDK", "GPS or Network permission does not granted");
    }

    public Location getLocation(Context context) {
        // Either permission suffices, matching what the NETWORK check accepts; with neither, the
        // cached fix is withheld.
        if (ValidLocationProvider.GPS.hasRequiredPermissions(context) ||
                ValidLocationProvider.NETWORK.hasRequiredPermissions(context))
            return location;
        else
            AnLogger.debug("ADAD_SDK", "GPS or Network permission does not granted");
        return null;

    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the cache with no accuracy or age comparison.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        AnLogger.debug("ADAD_SDK", "Location status changed, " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        AnLogger.debug("ADAD_SDK", "Location provider enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        AnLogger.debug("ADAD_SDK", "Location provide disabled");
    }

    /**
     * Maps each constant to the provider name LocationManager uses; toString returns that name,
     * and getLocationFromProvider passes it to the system.
     */
    public enum ValidLocationProvider {
        NETWORK("network"),
        GPS("gps");

        @NonNull
        final String name;

        ValidLocationProvider(@NonNull final String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }

        /**
         * GPS needs fine permission, while NETWORK accepts fine or coarse, so a coarse-only app
         * can reach NETWORK but never GPS.
         */
        private boolean hasRequiredPermissions(@NonNull final Context context) {
            switch (this) {
                case GPS:
                    return DeviceUtils.isPermissionGranted(context, ACCESS_FINE_LOCATION);
                case NETWORK:
                    return (
                            DeviceUtils.isPermissionGranted(context, ACCESS_FINE_LOCATION)
                                    || DeviceUtils.isPermissionGranted(context, ACCESS_COARSE_LOCATION)
                    );
                default:
                    // Never reached with the two declared constants, but needed so that the switch
                    // returns on every path.
                    return false;
            }
        }
    }

    @Nullable
    private static Location getLastKnownLocation(@NonNull final Context context,
                                                 final int locationPrecision,
                                                 @NonNull final LocationAwareness locationAwareness) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(locationAwareness);

        // DISABLED skips both provider lookups entirely.
        if (locationAwareness == LocationAwareness.DISABLED) {
            return null;
        }

        Location lastKnownLocation = null;

        // Extract latest location from GPS and Network Location Providers.
        Location gpsLocation = getLocationFromProvider(context, ValidLocationProvider.GPS);
        Location netLocation = getLocationFromProvider(context, ValidLocationProvider.NETWORK);
        // With no fix from either provider, null is returned and no rounding is attempted.
        if (gpsLocation != null || netLocation != null) {
            lastKnownLocation = getMostRecentValidLocation(gpsLocation, netLocation);

            // In truncated mode, reduce the precision of the returned location.
            if (locationAwareness == LocationAwareness.TRUNCATED) {
                // Rounds the chosen Location in place, so the returned object itself carries the
                // reduced precision.
                truncateLocationLatLon(lastKnownLocation, locationPrecision);
            }
        }

        return lastKnownLocation;
    }

    @Nullable
    private static Location getLocationFromProvider(@NonNull final Context context,
                                                    @NonNull final ValidLocationProvider provider) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(provider);

        Location providerLocation = null;
        // Without the provider's permission, no system call is made and null is returned after
        // logging.
        if (provider.hasRequiredPermissions(context)) {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // LocationManager may throw if access is disabled or the provider is missing.
            try {
                providerLocation = locationManager
                        .getLastKnownLocation(provider.toString());
            } catch (SecurityException e) {
                AnLogger.debug("ADAD_SDK",
                        "Failed to retrieve location from " + provider.toString()
                                + " provider: access appears to be disabled.");
            } catch (IllegalArgumentException | NullPointerException e) {
                AnLogger.debug("ADAD_SDK",
                        "Failed to retrieve location: device has no "
                                + provider.toString() + " location provider.");
            } catch (Exception ex) {
                AnLogger.debug("ADAD_SDK", "Unknown error occurred when getLocationFromProvider, " + (ex.getMessage() != null ? ex.getMessage() : ""));
            }
        } else {
            AnLogger.debug("ADAD_SDK", "GPS or Network permission does not granted");

        }

        return providerLocation;
    }

    /**
     * Null inputs are handled first, so getTime runs only on real fixes. When both fixes exist,
     * the later timestamp wins and a tie goes to network; for example, both at 5000 ms returns
     * netLocation.
     */
    @Nullable
    private static Location getMostRecentValidLocation(@Nullable final Location gpsLocation,
                                                       @Nullable final Location netLocation) {
        // Check for null & trivial case.
        if (gpsLocation == null) {
            return netLocation;
        } else if (netLocation == null) {
            return gpsLocation;
        }

        // Compare times if both locations are non-null.
        return gpsLocation.getTime() > netLocation.getTime() ?
                gpsLocation : netLocation;
    }

    /**
     * Rounds the {@link Location} lat/lon to the given number of decimal places
     * (half-down rounding).
     *
     * @param locationPrecision -- the number of decimal places to keep.
     */
    private static void truncateLocationLatLon(@Nullable Location location,
                                                        int locationPrecision) {
        // A null location or negative precision leaves everything unchanged.
        if (location == null || locationPrecision < 0) {
            return;
        }

        double latitude = location.getLatitude();
        // BigDecimal.valueOf works from the double's shortest decimal string, so rounding acts on
        // those digits: with precision 2, 35.125 becomes 35.12 under half-down, while 35.126
        // becomes 35.13.
        latitude = BigDecimal
                .valueOf(latitude)
                .setScale(locationPrecision, BigDecimal.ROUND_HALF_DOWN)
                .doubleValue();
        location.setLatitude(latitude);

        double longitude = location.getLongitude();
        // Longitude is rounded the same way on its own; with precision 0, 51.5 becomes 51.0 and
        // 51.6 becomes 52.0.
        longitude = BigDecimal
                .valueOf(longitude)
                .setScale(locationPrecision, BigDecimal.ROUND_HALF_DOWN)
                .doubleValue();
        location.setLongitude(longitude);
    }
}
