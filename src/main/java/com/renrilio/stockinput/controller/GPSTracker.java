/*
 * Reads the location once, while constructing, and afterwards only hands back the stored values;
 * canGetLocation is true whenever any provider is enabled, even if none had a last known fix, and
 * then latitude and longitude stay 0.0.
 */
package com.renrilio.stockinput.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position: the last known location of the first enabled provider that has one.
 */
public class GPSTracker {

    private boolean canGetLocation = false;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            canGetLocation = true;
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // The first provider in getProviders order that has a fix wins, and the rest are
                // not read.
                break;
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
