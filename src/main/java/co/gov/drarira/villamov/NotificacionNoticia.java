/*
 * Handles an opened push notification by its "tipo" extra. Type "2" hands the url to another app
 * and closes; type "1" shows the title, content and url from the extras; any other value, null
 * included, downloads the news list on a background thread and shows the item whose "id" matches
 * in infnoticia2. A reply that is not a JSON array shows a dialog whose button closes this screen.
 */
package co.gov.drarira.villamov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An opened push, by its tipo: 0 an event (the news item "id"), 1 information (titulo, contenido,
 * url), 2 the bank (opens its url).
 */
public class NotificacionNoticia extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String tipo = intent.getStringExtra("tipo");
        // Comparing from the literal side keeps a missing "tipo" from throwing.
        if ("2".equals(tipo)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))));
            // finish comes before setContentView, so this activity never draws a screen of its own
            // for this type.
            finish();
            return;
        }
        setContentView(R.layout.activity_notificacion_noticia);
        if ("1".equals(tipo)) {
            ((TextView) findViewById(R.id.titulo_noticia)).setText(intent.getStringExtra("titulo"));
            ((TextView) findViewById(R.id.contenido_noticia)).setText(intent.getStringExtra("contenido"));
            ((TextView) findViewById(R.id.url_noticia)).setText(intent.getStringExtra("url"));
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // Read off the main thread, then parsed on it through runOnUiThread, since
                // fragments and dialogs must be handled there.
                final String resultado = new funciones().leer(noticias.URL_NOTICIAS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray jsonArray = new JSONArray(resultado);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each match commits a replace, so with duplicate ids the last
                                // match is the one left shown; with none, frame_noticia stays
                                // empty.
                                if (jsonArray.getJSONObject(i).getString("id").equals(intent.getStringExtra("id"))) {
                                    Fragment fragment = new infnoticia2();
                                    Bundle bundle = new Bundle();
                                    // infnoticia2 finds its item by image, so the image value goes
                                    // under "id" together with the whole list.
                                    bundle.putString("id", jsonArray.getJSONObject(i).getString("imagen"));
                                    bundle.putString("array", resultado);
                                    fragment.setArguments(bundle);
                                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_noticia, fragment).commit();
                                }
                            }
                        } catch (JSONException e) {
                            new funciones().getConfirmDialog(NotificacionNoticia.this, new funciones.AlertMagnatic() {
                                @Override
                                public void onButtonClicked(boolean response) {
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        }.start();
    }
}
