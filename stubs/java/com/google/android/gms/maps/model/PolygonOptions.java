// Stand-in for Google Play services maps (com.google.android.gms.maps): the real renderer cannot run
// on this host, so the map is a plain object that keeps its markers, polylines and camera.
// Only what android-maps-utils' KmlStyle sets and reads while parsing KML styles.
package com.google.android.gms.maps.model;

public final class PolygonOptions {
    private int fillColor;
    private int strokeColor = 0xff000000;
    private float strokeWidth = 10f;

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
