/*
 * Shows the complaint form with the name of the route it was handed.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A complaint about the bus route it is handed ("ruta").
 */
public class Denuncia extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is read with no null check, so this fragment must be created with its
        // arguments set.
        View view = inflater.inflate(R.layout.fragment_denuncia, container, false);
        ((TextView) view.findViewById(R.id.ruta)).setText(getArguments().getString("ruta"));
        return view;
    }
}
