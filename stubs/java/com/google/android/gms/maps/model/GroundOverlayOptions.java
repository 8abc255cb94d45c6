// Stand-in for Google Play services maps (com.google.android.gms.maps): the real renderer cannot run
// on this host, so the map is a plain object that keeps its markers, polylines and camera.
// Only what android-maps-utils' KmlGroundOverlay sets while parsing a KML <GroundOverlay>.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private LatLngBounds bounds;
    private float bearing;
    private float zIndex;
    private boolean visible = true;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
