package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps class of this name, which needs the Google Play services app:
 * just the members that the project calls.
 */
public class UiSettings {

    boolean tiltGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean myLocationButtonEnabled = false;
    boolean mapToolbarEnabled = true;

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

}
