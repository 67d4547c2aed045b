/*
 * Static helpers shared by the activities: dialogs, integer parsing, GPS coordinates through
 * GpsTracker, reverse geocoding, the device id, network type and strength checks, and Calendar
 * reads. It also holds process-wide state that other screens read; check_version compares ver with
 * the server's version string. The location helpers request the fine-location permission when it
 * is missing but do not wait for the answer, so a first call may return 0.
 */
package com.example.aadharentryapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utility {
    public static boolean db_status = false;

    /**
     * Returns the builder instead of a shown dialog so callers can add buttons before calling
     * show(); a caller that sets its own positive button replaces the OK set here.
     */
    public static AlertDialog.Builder msgdlg(Activity cntx, String title, String msg) {
        AlertDialog.Builder bldr = new AlertDialog.Builder(cntx);
        bldr.setMessage(msg);

        bldr.setPositiveButton("OK", null);
        bldr.setCancelable(true);
        bldr.create();
        bldr.setTitle(title);
        return bldr;
    }

    public static boolean ismsg = false;
    public static String msg = "";
    /**
     * Version label shown on screen and matched, ignoring case, against the first field of the
     * server's version_table row.
     */
    public static String ver = "ver 12.0";


    /**
     * Returns 0 for null, empty or non-numeric input; for example, "12a" gives 0, so a failure
     * cannot be told apart from a parsed zero.
     */
    public static int str_to_int(String str) {
        int n = 0;
        try {
            n = Integer.parseInt(str);
        } catch (Exception ex) {

        }
        return n;
    }


    public static double getLat(Activity activity) {
        double lat = 0;
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            // requestPermissions is asynchronous, so the GpsTracker below runs at once whatever
            // the user later decides; 101 is the request code a permission result callback would
            // receive.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        101);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        GpsTracker gpsTracker = new GpsTracker(activity);
        // When no location is available, lat stays 0, and check_version treats that as missing
        // because "0.0" is only three characters long.
        if (gpsTracker.canGetLocation()) {
            lat = gpsTracker.getLatitude();
        }
        return lat;
    }

    public static double getLong(Activity activity) {
        double lon = 0;
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        101);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        GpsTracker gpsTracker = new GpsTracker(activity);
        if (gpsTracker.canGetLocation()) {
            lon = gpsTracker.getLongitude();
        }
        return lon;
    }

    public static String getCurrentLocation(Activity activity) {
        String address = "";

        // The two calls each create their own GpsTracker, so latitude and longitude may come from
        // different readings.
        double lat = getLat(activity);
        double lon = getLong(activity);
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(activity, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(lat, lon, 1); // at most one result

            // An empty result list throws IndexOutOfBoundsException here, and the catch turns it
            // into an empty string, as it does for a geocoder I/O failure.
            address = addresses.get(0).getAddressLine(0); // first address line only


        } catch (Exception ex) {
            address = "";
        }

        return address;
    }

    public static String getDeviceUniqueID(Activity activity) {
        String device_unique_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return device_unique_id;
    }

    /**
     * Returns a constant place name and ignores the activity.
     */
    public static String get_mobile_location(Activity cntx) {
        String loc = "Patna";

        return loc;
    }


    public static int get_wifi_net_speed(Activity cntx) {
        WifiManager wifiManager = (WifiManager) cntx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // RSSI is in dBm and usually negative; check_version accepts values above -80, so -65
        // passes and -85 fails.
        int rssi = wifiInfo.getRssi();
        return rssi;
    }

    /**
     * Returns "" when no network is active or when the mobile subtype is not one of those listed,
     * such as EDGE; it returns "UNKNOWN" only for NETWORK_TYPE_UNKNOWN.
     */
    public static String get_internet_type_mobile(Activity cntx) {
        String msg = "";
        ConnectivityManager cm = (ConnectivityManager) cntx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return msg;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            msg = "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA) {
                msg = "3G";
            } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_IWLAN) {
                msg = "4G";
            } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                msg = "UNKNOWN";
            }
        }

        return msg;
    }

    /**
     * Counts whole days from now to a fixed end day set on the Calendar, keeping the current time
     * of day; the division truncates toward zero, and an end day in the past gives a negative
     * count.
     */
    public static long total_days_till_31_march_2018() {
        Calendar cal_to = Calendar.getInstance();
        cal_to.set(Calendar.DATE, 31);
        cal_to.set(Calendar.MONTH, Calendar.MARCH);
        cal_to.set(Calendar.YEAR, 2018);
        Calendar cal_from = Calendar.getInstance();

        long milliseconds1 = cal_from.getTimeInMillis();
        long milliseconds2 = cal_to.getTimeInMillis();
        long diff = milliseconds2 - milliseconds1;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        return diffDays;
    }

    public static int get_current_year() {
        int year = Calendar.getInstance().get(Calendar.YEAR);

        return year;
    }

    public static int get_current_month() {
        // Calendar.MONTH is zero-based, so March returns 2.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        return month;
    }

    public static int get_current_days() {
        int days = Calendar.getInstance().get(Calendar.DATE);
        return days;
    }

    public static int get_current_hour() {
        int hh = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hh;
    }

    public static int get_current_minute() {
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        return min;
    }

    public static int get_current_second() {
        int sec = Calendar.getInstance().get(Calendar.SECOND);
        return sec;
    }

    public static int get_current_millisecond() {
        int ms = Calendar.getInstance().get(Calendar.MILLISECOND);
        return ms;
    }

    /**
     * The value goes straight to Thread.sleep, so it is in milliseconds: sleep(2) pauses for 2 ms.
     */
    public static void sleep(int sec) {
        try {
            Thread.sleep(sec);
        } catch (Exception ex) {

        }
    }

    /**
     * True only when an active network exists and reports itself connected; check_version calls
     * this before the speed checks.
     */
    public static boolean check_network_Available(Activity cntx) {
        boolean flag = false;
        ConnectivityManager cm =
                (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }


}
