package de.jalvelia.bskmtracker.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * One entry's marker on the map with the name it is titled with.
 */
public class MarkerData {

    private Marker marker;
    private String name;

    public MarkerData(Marker marker, String name) {
        this.marker = marker;
        this.name = name;
    }

    public void updateLocation(double lat, double lon) {
        marker.setPosition(new LatLng(lat, lon));
    }

}
