/*
 * Shows one news item picked from the JSON list under "array": the item whose "imagen" equals the
 * "id" argument fills the title, date and content views, and the picture is fetched from the
 * server by that same id.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item: the one of "array" whose image is "id".
 */
public class infnoticia2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infnoticia2, container, false);
        String id = getArguments().getString("id");
        try {
            JSONArray jsonArray = new JSONArray(getArguments().getString("array"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject noticia = jsonArray.getJSONObject(i);
                // If several items share the image, the last one's text stays; if none match, the
                // layout's own text is kept.
                if (noticia.getString("imagen").equals(id)) {
                    ((TextView) view.findViewById(R.id.titulo_noticia)).setText(noticia.getString("titulo"));
                    ((TextView) view.findViewById(R.id.fecha_noticia)).setText(noticia.getString("fecha"));
                    ((TextView) view.findViewById(R.id.contenido_noticia)).setText(noticia.getString("contenido"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded; the villavo drawable shows while loading and if
        // the download fails.
        Glide.with(this).load("http://www.city-traffic.example/home/semovi/consultai.php?id=" + id)
                .placeholder(R.drawable.villavo).error(R.drawable.villavo)
                .into((ImageView) view.findViewById(R.id.imagen_noticia));
        return view;
    }
}
