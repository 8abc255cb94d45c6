/*
 * Opens the map centred on a fixed point at zoom 13 and hands taps to a ClickListener together
 * with the direccion and coordenadas views.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A map on which a tap marks the place of the report and shows its coordinates and address.
 */
public class Reporte extends Fragment implements OnMapReadyCallback {

    /**
     * Both views are found in onCreateView before the map is requested, so they are already set
     * when onMapReady passes them on.
     */
    TextView direccion, coordenadas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reporte, container, false);
        direccion = (TextView) view.findViewById(R.id.direccion);
        coordenadas = (TextView) view.findViewById(R.id.coordenadas);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        return view;
    }

    /**
     * getMapAsync calls this later, on the main thread, once the map of the child fragment under
     * R.id.map is ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // moveCamera jumps without animation, and it runs before the tap listener is attached.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                .target(new LatLng(4.1249257, -73.6209327)).zoom(13).build()));
        googleMap.setOnMapClickListener(new ClickListener(getActivity(), googleMap, direccion, coordenadas));
    }
}
