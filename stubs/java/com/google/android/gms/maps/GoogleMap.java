// Stand-in for Google Play services maps (com.google.android.gms.maps): the real renderer cannot run
// on this host, so the map is a plain object that keeps its markers, polylines and camera.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Used on the main thread only, like the real map. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Named by android-maps-utils' KmlRenderer (never used on the KML parsing path). */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap() {
    }

    /** Nothing is drawn here, so the type changes nothing. */
    public void setMapType(int type) {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The map has nothing to render: the callback is posted to the main looper right away. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) mainHandler.post(callback::onMapLoaded);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Markers on the map (visible or not), in the order added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Polylines on the map (visible or not), in the order added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * A tap on the map view lands on the camera target: it clicks the topmost visible marker there
     * when a marker listener is set, otherwise it is a map click at that point.
     */
    void tap() {
        LatLng point = camera.target;
        if (markerClickListener != null) {
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker m = markers.get(i);
                if (m.isVisible() && point.equals(m.getPosition())) {
                    markerClickListener.onMarkerClick(m);
                    return;
                }
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }
}
