/*
 * Holds an immutable latitude, longitude and encoded location string, made only through its
 * Builder because the constructor is private. The builder collects values through chained setters,
 * and build copies them into a new GeoModel; a builder can be reused, and each build reflects the
 * setters called so far.
 */
package ir.talriza.core.location;

import ir.talriza.core.IBuilder;

/**
 * A device location, with the encoded location a market app may give beside it.
 */
public class GeoModel {
    private final double latitude;
    private final double longitude;
    private final String encryptedLocation;

    private GeoModel(double latitude, double longitude, String encryptedLocation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.encryptedLocation = encryptedLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getEncryptedLocation() {
        return encryptedLocation;
    }

    public static class Builder implements IBuilder<GeoModel> {
        /**
         * Unset coordinates stay at 0.0 and an unset encoded location stays null, and build passes
         * them through unchecked.
         */
        private double latitude;
        private double longitude;
        private String encryptedLocation;

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setEncryptedLocation(String encryptedLocation) {
            this.encryptedLocation = encryptedLocation;
            return this;
        }

        @Override
        public GeoModel build() {
            return new GeoModel(latitude, longitude, encryptedLocation);
        }
    }
}
