// Stand-in for Google Play services maps (com.google.android.gms.maps): the real renderer cannot run
// on this host, so the map is a plain object that keeps its markers, polylines and camera.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
