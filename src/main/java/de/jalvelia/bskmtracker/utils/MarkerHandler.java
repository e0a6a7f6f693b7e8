/*
 * Keeps one map marker per entry id and moves it as new positions arrive. MapFragmentHandler fills
 * the entry map first and then calls submit for each position. The markers map records which ids
 * already have a marker on the GoogleMap.
 */
package de.jalvelia.bskmtracker.utils;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class MarkerHandler {

    private GoogleMap googleMap;
    /**
     * Maps entry id to its marker record; it is filled only by submit and never cleared.
     */
    private HashMap<Integer, MarkerData> markers;
    private HashMap<Integer, EntryData> entries;

    public MarkerHandler(GoogleMap map) {
        googleMap = map;
        markers = new HashMap<>();
        entries = new HashMap<>();
    }

    /**
     * Stores the given map itself, replacing the previous entries wholesale. Markers that already
     * exist keep their titles.
     */
    public void setEntries(HashMap<Integer, EntryData> entries) {
        this.entries = entries;
    }

    /**
     * A known id only moves its marker; a new id gets a marker titled "first last", or "first last
     * und first2 last2" for pairs. An id with no entry gets no marker.
     */
    public void submit(int entryId, double lat, double lon) {
        if (markers.containsKey(entryId)) {
            MarkerData markerData = markers.get(entryId);
            markerData.updateLocation(lat, lon);
        } else {
            if (entries.containsKey(entryId)) {
                EntryData entry = entries.get(entryId);
                String name = entry.firstName + " " + entry.lastName;
                // Pairs are detected by lastName2, which EntryData sets only when first_name2 is
                // present. For example, first "A", last "B", first2 "C" and last2 "D" give "A B
                // und C D".
                if (entry.lastName2 != null) name += " und " + entry.firstName2 + " " + entry.lastName2;

                MarkerOptions markerOptions = new MarkerOptions()
                        .title(name)
                        .position(new LatLng(lat, lon));
                // The title is what the marker's info window shows when it is tapped.
                Marker marker = googleMap.addMarker(markerOptions);
                MarkerData markerData = new MarkerData(marker, name);
                markers.put(entryId, markerData);
            } else {
                Log.w("MarkerHandler", "entry data unavailable for " + entryId);
            }
        }
    }

}
