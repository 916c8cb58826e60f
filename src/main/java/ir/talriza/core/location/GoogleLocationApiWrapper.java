/*
 * Keeps a process-wide cached device location fed by the Google Play services fused location API.
 * The single instance builds and connects a GoogleApiClient, but only if coarse or fine location
 * permission is granted when it is created. Once connected, it seeds the cache with the last known
 * fix and subscribes to periodic updates, each of which overwrites the cache. getCurrentLocation
 * simply returns the cached value, which is null until the first fix arrives.
 */
package ir.talriza.core.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.norroza.anlogger.AnLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.TimeUnit;

class GoogleLocationApiWrapper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile GoogleLocationApiWrapper instance;
    private GoogleApiClient googleApiClient;
    private Location currentLocation;

    public static GoogleLocationApiWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (GoogleLocationApiWrapper.class) {
                if (instance == null) {
                    instance = new GoogleLocationApiWrapper(context);
                }
            }
        }
        return instance;
    }

    private GoogleLocationApiWrapper(Context context) {
        // With neither permission granted here, googleApiClient stays null and no connection is
        // attempted for the life of this single instance.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
            // Connecting is asynchronous; the result arrives through onConnected or
            // onConnectionFailed.
            googleApiClient.connect();
        } else {
            AnLogger.debug("ADAD_SDK", "GPS or Network permission does not granted");
        }
    }

    public Location getCurrentLocation(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Permission is checked again on every read, so once both permissions are revoked a
            // cached fix is withheld and null is returned.
            return currentLocation;
        } else {
            AnLogger.debug("ADAD_SDK", "GPS or Network permission does not granted");
            return null;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (googleApiClient.isConnected()) {
            try {
                // Seeds the cache with the fused provider's last fix, which may be null; an
                // exception leaves the cache as it was, and the update request below still runs.
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            } catch (Exception e) {
            }
            requestLocationUpdate();
        }
    }

    private void requestLocationUpdate() {
        // The normal cadence is 6 hours (21,600,000 ms), but fixes obtained for other requesters
        // may arrive as often as every 60,000 ms, and delivery may be held back by at most 20,000
        // ms.
        LocationRequest request = LocationRequest.create()
                .setFastestInterval(TimeUnit.MINUTES.toMillis(1))
                .setInterval(TimeUnit.HOURS.toMillis(6))
                .setMaxWaitTime(20000)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, this);
        } catch (Exception e) {
            AnLogger.debug("ADAD_SDK", "An unknown error occurred when requestLocationUpdate, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        AnLogger.debug("ADAD_SDK", "onConnectionSuspended called, " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A null result or a null error message leaves an empty suffix on the logged line.
        String errorMessage = "";
        if (connectionResult != null && connectionResult.getErrorMessage() != null)
            errorMessage += connectionResult.getErrorMessage();

        AnLogger.debug("ADAD_SDK", "onConnectionFailed called, " + errorMessage);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each delivered fix replaces the cached one with no accuracy or age comparison.
        currentLocation = location;
    }
}
