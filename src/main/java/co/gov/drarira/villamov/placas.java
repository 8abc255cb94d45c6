/*
 * Fills listaplacas with every row of the plates table, sorted by plate, using the same row layout
 * and column mapping as notificacion2.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * The saved plates, each with its pico y placa day.
 */
public class placas extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_placas, container, false);
        DataBaseManager manager = new DataBaseManager(getActivity());
        ListView lista = (ListView) view.findViewById(R.id.listaplacas);
        // Column names and view ids go in matching order: placa to textView14 and dia to
        // textView15.
        lista.setAdapter(new Cursoradapter(getActivity(), R.layout.lista_tema_placas, manager.cargarCursorContactos(),
                new String[]{DataBaseManager.CN_PLACA, DataBaseManager.CN_DIA}, new int[]{R.id.textView14, R.id.textView15}));
        return view;
    }
}
