package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps class of this name, which needs the Google Play services app:
 * just the members that the project calls.
 * The map that adds it is told when it moves.
 */
public class Marker {

    private final String title;
    private LatLng position;
    private final Runnable onMove;

    public Marker(MarkerOptions options, Runnable onMove) {
        this.title = options.getTitle();
        this.position = options.getPosition();
        this.onMove = onMove;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onMove.run();
    }

}
