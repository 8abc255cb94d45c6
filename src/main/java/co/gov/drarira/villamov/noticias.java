/*
 * Fetches the news list on a background thread and shows it as cards: each JSON item's fecha,
 * titulo and imagen become a Datanoticias, and Adapternoticia gets the list along with the raw
 * reply. URL_NOTICIAS is also read by NotificacionNoticia.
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
 * The news cards (Adapternoticia), loaded from the news list of the server.
 */
public class noticias extends Fragment {

    static final String URL_NOTICIAS = "http://www.city-traffic.example/home/semovi/noticias.php";
    /**
     * Kept as a field so the UI-thread callback can set its adapter once the reply arrives.
     */
    RecyclerView lista;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noticias, container, false);
        lista = (RecyclerView) view.findViewById(R.id.RVnoticias);
        lista.setLayoutManager(new LinearLayoutManager(getActivity()));
        new Thread() {
            @Override
            public void run() {
                final String resultado = new funciones().leer(URL_NOTICIAS);
                // The fragment may be detached while the read blocks; with no activity left, the
                // reply is dropped.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Datanoticias> items = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(resultado);
                            // A bad row ends the loop; rows before it are kept, so the cards show
                            // a partial list next to the error dialog.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject fila = jsonArray.getJSONObject(i);
                                Datanoticias noticia = new Datanoticias();
                                noticia.NoticiaFecha = fila.getString("fecha");
                                noticia.NoticiaTitulo = fila.getString("titulo");
                                noticia.NoticiaImage = fila.getString("imagen");
                                items.add(noticia);
                            }
                        } catch (JSONException e) {
                            // The dialog's button does nothing beyond closing it; the list below
                            // is still set.
                            new funciones().getConfirmDialog(getActivity(), new funciones.AlertMagnatic() {
                                @Override
                                public void onButtonClicked(boolean response) {
                                }
                            });
                        }
                        // Set in every case, so an unreadable reply shows an empty list rather
                        // than none; the raw text is passed on as well.
                        lista.setAdapter(new Adapternoticia(getActivity(), items, resultado));
                    }
                });
            }
        }.start();
        return view;
    }
}
