package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps class of this name, which needs the Google Play services app:
 * just the members that the project calls. The text map has no camera, so it carries nothing.
 */
public class CameraUpdate {

}
