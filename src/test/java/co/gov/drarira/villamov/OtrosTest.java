/*
 * Robolectric tests for push notifications, the news list, the bike menu and the report map, run
 * against the shared test server that App.server() returns. Push tests go through abrirPush, which
 * broadcasts an FCM-style intent to OneSignal, waits for the posted notification, replays its tap
 * through NotificationOpenedReceiver and returns the NotificacionNoticia intent that follows. The
 * test then builds that activity from the intent. The news and report tests start the home
 * activity with App.iniciar, close its dialogs and reset ShadowToast, so later toast checks see
 * only toasts the test caused. Pictures are matched by imagen, which compares one pixel with a
 * colour derived from the image id.
 */
package co.gov.drarira.villamov;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.onesignal.NotificationOpenedReceiver;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-19: pushes, news, bike and report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtrosTest {

    /**
     * A push of tipo "0" carries only a news id. The activity must first log the raw data under
     * tag "Log", then load item 102 into the frame_noticia fragment. The test waits for that
     * fragment before it reads the title, date and image.
     */
    @Test
    public void eventPushIsLoggedAndOpensItsNewsItem() throws Exception {
        App.server();
        JSONObject datos = new JSONObject().put("tipo", "0").put("id", "102");
        NotificacionNoticia noticia = Robolectric.buildActivity(NotificacionNoticia.class, abrirPush(datos)).setup().get();
        // Only the first "Log" entry is checked. Its text is built from toString() of the same
        // JSONObject, so both sides serialize the same way.
        assertEquals("notificationReceived: " + datos, ShadowLog.getLogsForTag("Log").get(0).msg);
        App.esperar(() -> noticia.getSupportFragmentManager().findFragmentById(R.id.frame_noticia) != null);
        View vista = noticia.getSupportFragmentManager().findFragmentById(R.id.frame_noticia).getView();
        assertEquals("Jornada de registro de bicicletas en el Parque Los Fundadores", App.texto(vista, R.id.titulo_noticia));
        assertEquals("2025-04-02", App.texto(vista, R.id.fecha_noticia));
        imagen(vista.findViewById(R.id.imagen_noticia), "7102");
    }

    /**
     * A tipo "1" push carries its own title, content and url, which are read from the decor view
     * rather than from a fragment. A tipo "2" push carries only a url, which the activity opens
     * with ACTION_VIEW before finishing itself.
     */
    @Test
    public void informationAndBankPushes() throws Exception {
        JSONObject info = new JSONObject().put("tipo", "1").put("titulo", "Dia sin carro")
                .put("contenido", "El jueves no circulan vehiculos particulares.").put("url", "https://www.city-traffic.example/dsc");
        NotificacionNoticia noticia = Robolectric.buildActivity(NotificacionNoticia.class, abrirPush(info)).setup().get();
        assertEquals("Dia sin carro", App.texto(noticia.getWindow().getDecorView(), R.id.titulo_noticia));
        assertEquals("El jueves no circulan vehiculos particulares.", App.texto(noticia.getWindow().getDecorView(), R.id.contenido_noticia));
        assertEquals("https://www.city-traffic.example/dsc", App.texto(noticia.getWindow().getDecorView(), R.id.url_noticia));

        JSONObject banco = new JSONObject().put("tipo", "2").put("url", "https://pagos.city-traffic.example/banco");
        NotificacionNoticia pago = Robolectric.buildActivity(NotificacionNoticia.class, abrirPush(banco)).setup().get();
        Intent web = shadowOf(pago).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://pagos.city-traffic.example/banco", web.getDataString());
        assertTrue(pago.isFinishing());
    }

    /**
     * The news list is reached through the side menu. The wait needs all three items bound and
     * more than one row laid out, because the second row is clicked further down.
     */
    @Test
    public void newsCardsOpenTheirItem() throws Exception {
        inicio activity = App.iniciar();
        App.cerrarDialogos();
        ShadowToast.reset();
        App.click(activity, R.id.abrir_menu);
        App.click(activity, R.id.menu_noticias);
        RecyclerView lista = activity.findViewById(R.id.RVnoticias);
        App.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 3 && lista.getChildCount() > 1);
        View primera = lista.getChildAt(0);
        // In each card, text_card_name holds the date and textView56 holds the title.
        assertEquals("2025-05-15", App.texto(primera, R.id.text_card_name));
        assertEquals("Cierres viales por obras en la Avenida 40", App.texto(primera, R.id.textView56));
        imagen(primera.findViewById(R.id.image_card_cover), "7103");

        // The click goes to the card view inside the row, not to the row itself. The second card
        // must open infnoticia2 with item 102, the same title and image 7102 that the event push
        // opens.
        lista.getChildAt(1).findViewById(R.id.cadrview).performClick();
        App.esperar(() -> App.fragmento(activity) instanceof infnoticia2 && App.fragmento(activity).getView() != null);
        View vista = App.fragmento(activity).getView();
        assertEquals("Jornada de registro de bicicletas en el Parque Los Fundadores", App.texto(vista, R.id.titulo_noticia));
        assertEquals("Este sabado los ciclistas podran registrar gratis su bicicleta de 8:00 a.m. a 4:00 p.m.",
                App.texto(vista, R.id.contenido_noticia));
        imagen(vista.findViewById(R.id.imagen_noticia), "7102");
    }

    /**
     * With "noticias" removed from the server data, opening the news list must end in the
     * connection dialog. The finally block puts the entry back, so the server data is whole again
     * even when the assertion fails.
     */
    @Test
    public void unreadableNewsListShowsTheConnectionDialog() throws Exception {
        inicio activity = App.iniciar();
        App.cerrarDialogos();
        ShadowToast.reset();
        Object noticias = App.server().data.remove("noticias");
        try {
            App.click(activity, R.id.abrir_menu);
            App.click(activity, R.id.menu_noticias);
            assertEquals("Comprueba tu conexion a internet", App.mensaje());
        } finally {
            App.server().data.put("noticias", noticias);
        }
    }

    /**
     * botonenbici opens the bike submenu, and its enbici entry starts the enbicis activity, which
     * is checked by component class name.
     */
    @Test
    public void bikeMenuOpensEnbicis() throws Exception {
        inicio activity = App.iniciar();
        App.cerrarDialogos();
        ShadowToast.reset();
        App.click(activity, R.id.botonenbici);
        App.click(activity, R.id.enbici);
        assertEquals(enbicis.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The Geocodificador shadow replaces Geocoder for this test only, so the reverse lookup gives
     * a fixed address. Both permissions are granted before the home activity starts; without them
     * botonreporte shows the "Permisos" dialog instead of Reporte, as StartTest.homeMenu checks.
     */
    @Test
    @Config(shadows = Geocodificador.class)
    public void reportMarksTheTappedPlaceAndItsAddress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        inicio activity = App.iniciar();
        App.cerrarDialogos();
        ShadowToast.reset();
        App.click(activity, R.id.botonreporte);
        Fragment reporte = App.fragmento(activity);
        assertTrue(reporte instanceof Reporte);
        SupportMapFragment mapa = (SupportMapFragment) reporte.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync delivers the map in a callback, so a one-slot array carries it out until the
        // wait sees it set.
        mapa.getMapAsync(m -> map[0] = m);
        App.esperar(() -> map[0] != null);
        // A click on the map's view must leave exactly one marker and fill coordenadas with the
        // point as "lat,lng".
        mapa.getView().performClick();
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("4.1249257,-73.6209327", App.texto(reporte.getView(), R.id.coordenadas));
        // The address arrives after the coordinates, so the test waits for the toast. Its text is
        // "La direccion es: " followed by the shadow's address line, locality and country, joined
        // with ", ".
        App.esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("La direccion es: Carrera 33 # 40-10, Villavicencio, Colombia", ShadowToast.getTextOfLatestToast());
        assertEquals("Carrera 33 # 40-10, Villavicencio, Colombia", App.texto(reporte.getView(), R.id.direccion));
    }

    /** The host's geocoder, which answers no address by itself. */
    @Implements(Geocoder.class)
    public static class Geocodificador {
        /**
         * Ignores all three arguments and returns one Address in the es-CO locale. Because maximo
         * is not checked, even a request for zero results gets this single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
            Address direccion = new Address(new Locale("es", "CO"));
            direccion.setAddressLine(0, "Carrera 33 # 40-10");
            direccion.setLocality("Villavicencio");
            direccion.setCountryName("Colombia");
            return Collections.singletonList(direccion);
        }
    }

    /**
     * Hands OneSignal the push as FCM's receiver would, taps the notification it shows and gives
     * the NotificacionNoticia intent that the opened handler starts.
     */
    private static Intent abrirPush(JSONObject datos) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric lists the app's process once an ActivityManager is made; WorkManager, which
        // runs OneSignal's processing, only works in that process.
        app.getSystemService(ActivityManager.class);
        NotificationManager avisos = app.getSystemService(NotificationManager.class);
        // The extras mimic an FCM message. "custom" holds the OneSignal payload, with "a" as the
        // app data and a fresh random "i" on each call, so every call sends a distinct
        // notification id. The alert text falls back to "Aviso" when the data has no titulo.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("custom", new JSONObject().put("i", UUID.randomUUID().toString()).put("a", datos).toString())
                .putExtra("title", "Secretaria de Movilidad").putExtra("alert", datos.optString("titulo", "Aviso")));
        // OneSignal processes the message in the background, so the test waits until the shadow
        // NotificationManager holds a notification.
        App.esperar(() -> !shadowOf(avisos).getAllNotifications().isEmpty());
        // The notification's contentIntent is a PendingIntent, and its saved intent is what a tap
        // would fire.
        Intent toque = shadowOf(shadowOf(avisos).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Cancelling every notification here empties the list, so the next abrirPush call again
        // finds its own notification at index 0.
        avisos.cancelAll();
        // Building NotificationOpenedReceiver with the saved intent replays the tap; OneSignal's
        // opened handling then starts the app's activity.
        Robolectric.buildActivity(NotificationOpenedReceiver.class, toque).setup();
        Intent[] abierta = new Intent[1];
        // Started activities are taken off the queue one by one until a NotificacionNoticia intent
        // appears. Any other intent, or one without a component, is consumed and skipped.
        App.esperar(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && NotificacionNoticia.class.getName().equals(i.getComponent().getClassName())) abierta[0] = i;
            return abierta[0] != null;
        });
        return abierta[0];
    }

    /** The view shows the server's picture of that image id (a plain colour). */
    private static void imagen(ImageView vista, String id) {
        // The pixel at (1,1) must be opaque and carry the low 24 bits of id.hashCode(); for
        // example, a hash of 0x12345678 gives 0xFF345678. The condition stays false while the view
        // has no drawable or a drawable that is not a BitmapDrawable, so the wait also covers the
        // download time.
        App.esperar(() -> vista.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) vista.getDrawable()).getBitmap().getPixel(1, 1) == (0xFF000000 | (id.hashCode() & 0xFFFFFF)));
    }
}
