package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps class of this name, which needs the Google Play services app:
 * just the members that the project calls.
 * It draws no tiles: its view is text, one line a marker with its title and position.
 */
public class GoogleMap {

    private final TextView view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    public GoogleMap(TextView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        // The text map shows every marker; there is no camera to move.
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                draw();
            }
        });
        markers.add(marker);
        draw();
        return marker;
    }

    private void draw() {
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            LatLng position = marker.getPosition();
            text.append(marker.getTitle()).append(' ').append(position.latitude).append(',').append(position.longitude).append('\n');
        }
        view.setText(text);
    }

}
