/*
 * Tracks the device over GPS and posts each fix to the sync server, holding a partial wake lock so
 * the CPU stays running while tracking. A shared instance holds the location manager, the listener
 * and the lock. start registers the listener and takes the lock, stop undoes both, and the running
 * flag keeps the two paired. Interval, distance and server come from the default preferences and
 * the pass from the "Login" preferences; when GPS is off, start shows a dialog offering the
 * location settings instead.
 */
package de.jalvelia.bskmtracker.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import de.jalvelia.bskmtracker.MainActivity;

public class LocationUpdater {

    private static LocationUpdater instance = null;

    private MainActivity mainActivity;
    private LocationManager locationManager;
    private GPSLocationListener gpsLocationListener;
    private PowerManager.WakeLock wakeLock;
    /**
     * Guards start and stop, so the listener is registered and the lock acquired at most once per
     * start/stop cycle.
     */
    private boolean running;

    /**
     * Later calls hand over their activity, so a recreated activity replaces the destroyed one.
     */
    public static LocationUpdater getInstance(MainActivity mainActivity) {
        if (instance == null) instance = new LocationUpdater(mainActivity);
        else instance.mainActivity = mainActivity;
        return instance;
    }

    /**
     * Public, so an instance built directly is separate from the shared one. The system services
     * are fetched once here, from the first activity given.
     */
    public LocationUpdater(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.gpsLocationListener = new GPSLocationListener();
        this.locationManager = (LocationManager) this.mainActivity.getSystemService(Context.LOCATION_SERVICE);
        // A partial wake lock keeps the CPU on while the screen may be off. It is reference
        // counted by default, so each acquire needs one release.
        this.wakeLock = ((PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BSKM Tracker");
        this.running = false;
    }

    public boolean start() {
        boolean success = false;
        // A second start while running returns false without registering the listener twice.
        if (this.running) {
            Log.e("LocationUpdater", "start() was called but it is already running");
        } else {
            // With GPS off, only the dialog is shown and false is returned; start has to be called
            // again after GPS is enabled.
            if (!this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.mainActivity);
                Log.i("LocationUpdater", "started");
                // Both preferences are stored as strings, so non-numeric text makes parseInt
                // throw. The defaults ask for updates about every 5000 ms, and only after at least
                // 1 m of movement.
                int interval = Integer.parseInt(preferences.getString("sync_frequency", "5000"));
                int distance = Integer.parseInt(preferences.getString("sync_distance", "1"));
                try {
                    this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, distance, this.gpsLocationListener);
                } catch (SecurityException e) {
                    throw new RuntimeException(e.getMessage());
                }
                // The lock is acquired only after registration succeeded, so a failed registration
                // leaves no lock held.
                this.wakeLock.acquire();
                this.running = true;
                success = true;
            }
        }
        return success;
    }

    public boolean stop() {
        boolean success = false;
        if (this.running) {
            Log.i("LocationUpdater", "stopped");
            try {
                this.locationManager.removeUpdates(this.gpsLocationListener);
            } catch (SecurityException e) {
                throw new RuntimeException(e.getMessage());
            }
            // Releases only when running, which matches the single acquire in start.
            this.wakeLock.release();
            this.running = false;
            success = true;
        } else {
            Log.e("LocationUpdater", "stop() was called but it is not running");
        }
        return success;
    }

    public boolean restart() {
        // Short-circuits: when not running, stop returns false and start is never tried. So
        // restart only applies new preferences to an updater that is already running.
        return stop() && start();
    }

    public boolean isRunning() {
        return running;
    }

    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
        builder.setMessage("GPS scheint deaktiviert zu sein. Jetzt aktivieren?")
                .setCancelable(false)
                .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location settings; start is not retried automatically
                        // when the user returns.
                        mainActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private class GPSLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            Log.i("LocationUpdater", "location changed to " + location.getLatitude() + "/" + location.getLongitude());

            // Each fix posts pass, lat and lon to api/submit/ on a background task, and the
            // response is only logged. With no stored pass, an empty one is sent. The server
            // preference must end with a slash, as the default does, because the path is appended
            // directly.
            Http.HttpParams httpParams = new Http.HttpParams();
            httpParams.put("pass", mainActivity.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("pass", ""));
            httpParams.put("lat" , location.getLatitude());
            httpParams.put("lon" , location.getLongitude());
            new Http.HttpConnection(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("sync_server", "https://tracker.example/") + "api/submit/", httpParams, "POST") {
                @Override
                protected void onPostExecute(String result) {
                    Log.i("LocationUpdater", "update: " + result);
                }
            }.execute();
        }

        /**
         * Status and provider changes are only logged; a disabled provider neither stops the
         * updater nor changes running.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("LocationUpdater", "status changed");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("LocationUpdater", "provider enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("LocationUpdater", "provider disabled");
        }
    }
}
