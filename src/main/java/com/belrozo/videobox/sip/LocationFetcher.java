/*
 * Reads the device's last known location on demand, preferring GPS and falling back to the network
 * provider. getLastLocation gets the system LocationManager, checks fine-location permission,
 * registers this object for updates on each provider it queries, reads that provider's cached fix
 * and then unregisters. The manager is held in a field only for the length of one lookup and is
 * shared with stopLocationUpdates, which clears it. The listener callbacks only log.
 */
package com.belrozo.videobox.sip;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import us.zoom.androidlib.util.ZMLog;

public class LocationFetcher implements LocationListener {
    private static final String TAG = LocationFetcher.class.getSimpleName();

    /**
     * Minimum time and distance between updates passed to requestLocationUpdates; updates are
     * removed again before a successful lookup returns, so these only shape that short
     * registration.
     */
    private static final long MIN_TIME_INTERVAL_MS = 1 * 60 * 1000;//1 minute
    private static final long MIN_DISTANCE_METERS = 10;

    private static LocationFetcher instance;

    private LocationManager locationManager;


    /**
     * Lazily creates the shared instance on the first call and returns the same object afterwards.
     */
    public static LocationFetcher getInstance() {
        if (instance == null) {
            instance = new LocationFetcher();
        }
        return instance;
    }

    private Location fetchLocation(Context context) {
        Location lastLocation = getLastLocation(context);
        return lastLocation;
    }


    /**
     * Returns the GPS provider's cached fix when GPS is enabled and has one, otherwise the network
     * provider's, otherwise null. It also returns null when there is no location service or no
     * ACCESS_FINE_LOCATION permission, so the caller must obtain that permission first.
     */
    public Location getLastLocation(Context context) {
        Location result = null;
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ZMLog.i(TAG, "ACCESS_FINE_LOCATION no permission");
                return null;
            }

            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_INTERVAL_MS, MIN_DISTANCE_METERS, this);
                    result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // The network provider is asked only when GPS is off or GPS had no cached fix.
                if (networkEnabled && result == null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_INTERVAL_MS, MIN_DISTANCE_METERS, this);
                    result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }

            // Unregisters this listener and drops the manager reference so nothing keeps listening
            // after the lookup.
            stopLocationUpdates();
        } catch (Exception ex) {
            // Any exception is logged and the method returns whatever result held when it was
            // thrown, which may be null.
            ZMLog.e(TAG, ex, "[getLocation]exception");
        }
        return result;
    }

    @Override
    public void onLocationChanged(Location location) {
        ZMLog.i(TAG, "[onLocationChanged]");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        ZMLog.i(TAG, "[onStatusChanged]provider:%s,status:%d", provider, status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        ZMLog.i(TAG, "[onProviderEnabled]provider:%s", provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        ZMLog.i(TAG, "[onProviderDisabled]provider:%s",provider);
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

}
