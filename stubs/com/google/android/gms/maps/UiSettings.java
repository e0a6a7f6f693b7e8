package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps class of this name, which needs the Google Play services app:
 * just the members that the project calls. Without a renderer there are no gestures or buttons to
 * switch, so the setters change nothing.
 */
public class UiSettings {

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

}
