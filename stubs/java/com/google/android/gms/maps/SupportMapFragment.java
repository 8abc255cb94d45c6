// Stand-in for Google Play services maps (com.google.android.gms.maps): the real renderer cannot run
// on this host, so the map is a plain object that keeps its markers, polylines and camera.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** Its view is an empty FrameLayout; a tap on it is a tap on the map at the camera target. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setOnClickListener(v -> map.tap());
        return view;
    }

    /** Posts onMapReady(map) to the main looper; every call gets this fragment's one GoogleMap. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }
}
