/*
 * Takes one cached location when constructed, trying the GPS provider and then the network
 * provider, and never refreshes it. canGetLocation and both getters read that single fix, and the
 * getters give 0 when there is none.
 */
package com.example.aadharentryapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

// The phone's last known fix, from the GPS provider or else the network provider.
public class GpsTracker {
    Location location;

    public GpsTracker(Context cntx) {
        LocationManager lm = (LocationManager) cntx.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The null check means a network fix is read only when GPS was disabled or had no
                // cached fix.
                if (location == null && lm.isProviderEnabled(provider)) {
                    location = lm.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException ex) {
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
