/*
 * Sets up the emulated phone through Robolectric shadows: a fixed Android id, granted
 * fine-location permission, an enabled GPS provider with a cached fix, and a connected Wi-Fi
 * network. setUp does all of it once per test, and wifi and network can be called again to change
 * the signal strength or the active network.
 */
package com.example.aadharentryapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
// What a field phone has, given through Robolectric's own shadows: its device id, a GPS fix and a network.
public class Phone {
    public static void setUp(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        // The tests expect this id on the registration screen and in the Device_ID of saved
        // entries.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The tests expect this latitude in the Lat_val of each saved entry.
        fix.setLatitude(25.5941);
        fix.setLongitude(85.1376);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        wifi(-50);
    }

    // a connected Wi-Fi network with this signal strength
    public static void wifi(int rssi) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(new ArrayList<>());
        // A connected, available Wi-Fi network with subtype 0 becomes the active network.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    public static void network(NetworkInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}
