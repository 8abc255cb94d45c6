// Stand-in for Google Play services maps (com.google.android.gms.maps): the real renderer cannot run
// on this host, so the map is a plain object that keeps its markers, polylines and camera.
// Named in android-maps-utils' KmlRenderer; the app never draws KML layers, so it stays empty.
package com.google.android.gms.maps.model;

public final class Polygon {
}
