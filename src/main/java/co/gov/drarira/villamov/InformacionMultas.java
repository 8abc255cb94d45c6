/*
 * Builds the fines screen from its arguments: it parses the JSON array under "resulti" into
 * Datamultas rows for the RVinfracciones list, then places comparendos and cobrocoactivo as child
 * fragments, both handed the same Bundle. The arguments must be set, since they are read without a
 * null check.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fines (resulti), the comparendos (comparendos) and the coactive collection (cobrocoactivo)
 * of the cedula consulted, each part from the keys it is handed.
 */
public class InformacionMultas extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_informacion_multas, container, false);
        Bundle args = getArguments();
        List<Datamultas> items = new ArrayList<>();
        // getInt gives 0 for a missing key, so without "rinfr" the list stays empty and "resulti"
        // is never read.
        if (args.getInt("rinfr") > 0) {
            try {
                JSONArray jsonArray = new JSONArray(args.getString("resulti"));
                // A row missing any key throws and ends the loop, so rows parsed before it stay in
                // the list: with rows 0 and 1 valid and row 2 bad, two fines show.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject fila = jsonArray.getJSONObject(i);
                    Datamultas multa = new Datamultas();
                    multa.NumeroResolucion = fila.getString("N_RES");
                    multa.FechaResolucion = fila.getString("FECHA_RES");
                    multa.TipoSancion = fila.getString("T_SANCION");
                    multa.ValorMulta = fila.getString("VLR_MULTA");
                    multa.TipoEstado = fila.getString("TIPO_ESTADO");
                    multa.NumeroComparendo = fila.getString("NRO_COMPARENDO");
                    multa.FechaComparendo = fila.getString("FECHA_COMPARENDO");
                    multa.CodigoInf = fila.getString("COD_INFR");
                    multa.Placa = fila.getString("PLACA");
                    items.add(multa);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.RVinfracciones);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adaptermultas gets the list even when it is empty, so the screen still shows, with no
        // fines, when parsing fails or rinfr is 0.
        rv.setAdapter(new Adaptermultas(getActivity(), items));

        Fragment comp = new comparendos();
        comp.setArguments(args);
        Fragment cobro = new cobrocoactivo();
        cobro.setArguments(args);
        // Each child reads its own keys from the shared Bundle.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_comparendos, comp)
                .replace(R.id.frame_cobro, cobro).commit();
        return view;
    }
}
