/*
 * Owns the map fragment and fills its map with entry markers from the sync server. A shared
 * instance creates the MapFragment and registers itself for the map. onMapReady positions the
 * camera, sets gestures, builds a fresh MarkerHandler and loads the entry list, and
 * addLocationMarkers then fetches positions and passes them to that MarkerHandler. Entries must
 * arrive before locations, because positions for unknown ids are dropped. The server address comes
 * from the default preferences of the stored activity.
 */
package de.jalvelia.bskmtracker.utils;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import de.jalvelia.bskmtracker.MainActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFragmentHandler implements OnMapReadyCallback {

    private static MapFragmentHandler instance;

    private GoogleMap map;
    private MapFragment mapFragment;
    private MainActivity mainActivity;
    private MarkerHandler markerHandler;

    /**
     * getMapAsync calls onMapReady later on the main thread, so map and markerHandler stay null
     * until then.
     */
    public MapFragmentHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        mapFragment = MapFragment.newInstance();
        mapFragment.getMapAsync(this);
    }

    public static MapFragmentHandler getInstance(MainActivity mainActivity) {
        if (instance == null) {
            instance = new MapFragmentHandler(mainActivity);
        } else {
            // A later call ignores its argument and replaces mapFragment with a new one, which
            // will call onMapReady again.
            instance.onMapReload();
        }
        return instance;
    }

    /**
     * Lets the next getInstance build a handler bound to a new activity.
     */
    public static void closeInstance() {
        instance = null;
    }

    public MapFragment getMapFragment() {
        return this.mapFragment;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Log.i("MapFragmentHandler", "map loaded");
        this.map = map;

        // initial map position
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.271720, 10.518370), 11.8f));

        // map settings
        UiSettings uiSettings = map.getUiSettings();
        // Only tilt, rotation and the map toolbar are turned off. The my-location button is
        // enabled, but it appears only if the map's my-location layer is on.
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(false);

        // Every onMapReady, including the one after onMapReload, starts a new MarkerHandler with
        // empty maps. Old marker records are dropped and the entries are loaded again.
        markerHandler = new MarkerHandler(map);
        updateEntries();
    }

    public void onMapReload() {
        mapFragment = MapFragment.newInstance();
        mapFragment.getMapAsync(this);
    }

    public void updateEntries() {
        // Expects a JSON object mapping numeric entry ids to entry objects; getString turns each
        // nested object back into text for EntryData.
        new Http.HttpConnection(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("sync_server", "https://tracker.example/") + "api/entries/") {
            @Override
            protected void onPostExecute(String result) {
                // Http has logged the failure.
                if (result == null) return;
                HashMap<Integer, EntryData> entries = new HashMap<>();
                try {
                    JSONObject allEntries = new JSONObject(result);
                    Log.i("MapFragmentHandler", "got " + allEntries.length() + " entries");

                    for(Iterator<String> iter = allEntries.keys(); iter.hasNext();) {
                        String key = iter.next();
                        // For example, {"7":{...}} stores id 7. A non-numeric key throws
                        // NumberFormatException and a bad entry throws RuntimeException from
                        // EntryData, and the JSONException handler catches neither.
                        entries.put(Integer.valueOf(key), new EntryData(allEntries.getString(key)));
                    }

                    // Replaces the whole entry map, so ids missing from this response no longer
                    // get new markers.
                    markerHandler.setEntries(entries);

                } catch (JSONException e) {
                    Log.e("MapFragmentHandler", "invalid server response: " + result);
                }
            }
        }.execute();
    }

    public void addLocationMarkers() {
        new Http.HttpConnection(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("sync_server", "https://tracker.example/") + "api/locations/") {
            @Override
            protected void onPostExecute(String result) {
                // Without a connection or before the map is ready there is nothing to place.
                if (result == null || markerHandler == null) return;
                try {

                    JSONObject locations = new JSONObject(result);
                    Log.i("MapFragmentHandler", "got " + locations.length() + " locations");

                    for(Iterator<String> iter = locations.keys(); iter.hasNext();) {
                        String key = iter.next();
                        // For example, {"7":{"lat":"52.27","lon":"10.52"}} leads to submit(7,
                        // 52.27, 10.52). Numeric lat and lon values also work, because getString
                        // returns their text.
                        JSONObject location = new JSONObject(locations.getString(key));
                        double lat = Double.valueOf(location.getString("lat"));
                        double lon = Double.valueOf(location.getString("lon"));
                        // An id whose entry is not loaded yet gets no marker.
                        markerHandler.submit(Integer.valueOf(key), lat, lon);
                    }

                } catch (JSONException e) {
                    Log.e("MapFragmentHandler", "invalid server response: " + result);
                }
            }
        }.execute();
    }

}
