/*
 * Starts the QR scanner as soon as the fragment is created, then, on the scan's result, swaps
 * content_frame to TransportePublico and feeds it the plate read.
 */
package co.gov.drarira.villamov;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scans a taxi's QR code (its plate) and hands it to TransportePublico: with "tipo" 1 it searches
 * the taxi's drivers, else (handed "Lat" and "Long") it connects to the taxi's taximeter.
 */
public class Escaner extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // forSupportFragment routes the scanner's result back to this fragment's onActivityResult
        // rather than the activity's.
        IntentIntegrator.forSupportFragment(this).setPrompt("Escanee el codigo QR del taxi").setBeepEnabled(false).initiateScan();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_escaner, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        TransportePublico publico = new TransportePublico();
        // commitNow runs the swap at once, so publico's views exist before placa.setText below;
        // the swap also happens when the scan is cancelled.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, publico).commitNow();
        if (result == null || result.getContents() == null) {
            return;
        }
        // Trims and upper-cases the scan, so " abc123 " becomes "ABC123".
        String placa = result.getContents().trim().toUpperCase();
        // No arguments at all counts as a tipo other than 1.
        if (getArguments() != null && getArguments().getInt("tipo") == 1) {
            publico.buscartaxi("http://servicio.example:82/webservicetaxi/", placa);
        } else {
            publico.placa.setText(placa);
            publico.escanea = 2;
            publico.startLocationUpdates();
        }
    }
}
