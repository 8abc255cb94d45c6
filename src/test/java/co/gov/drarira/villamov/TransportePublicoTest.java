/*
 * Robolectric tests for the public transport screen: taxi and bus lookups, the taximeter ride
 * polled from the server, QR scans that supply the plate, and the bus route map with its stops.
 * Helpers drive the home screen into TransportePublico, wait for a map or a child fragment, match
 * driver photos by colour and read the routes listed for a tapped stop. Ride tests fix the device
 * position through the system property villamov.location, where an empty value means no fix yet.
 * After each test, restaurar clears that property and resets the VLM852 ride on the server. Some
 * tests swap a server answer with App.responder inside try-with-resources, so the swap lasts only
 * for that block.
 */
package co.gov.drarira.villamov;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.zxing.client.android.Intents;

import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-15: taxi, bus, taximeter ride, QR scan, bus routes and stops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransportePublicoTest {

    /**
     * Runs after every test. It clears the position and puts the VLM852 ride back to paso 2
     * without ffinal, so a ride that polling moved on or finished does not carry into the next
     * test.
     */
    @After
    public void restaurar() throws Exception {
        System.clearProperty("villamov.location");
        carrera().put("paso", 2).remove("ffinal");
    }

    /**
     * Returns the live JSONObject inside the server data, so changes to it alter what the server
     * answers next. getJSONObject throws if the taxis, VLM852 or carrera entry is missing.
     */
    static JSONObject carrera() throws Exception {
        return App.server().data.getJSONObject("taxis").getJSONObject("VLM852").getJSONObject("carrera");
    }

    /** Home -> "transporte publico", a type chosen, a plate typed. */
    static inicio publico(int tipo, String placa) {
        inicio activity = App.iniciar();
        App.cerrarDialogos();
        App.click(activity, R.id.botontranporte);
        // A tipo of 0 leaves no transport type chosen, which plateChecksAndUnknownPlates needs to
        // get "Seleccione un tipo de transporte". Any other value is the id of the type's view to
        // click.
        if (tipo != 0) App.click(activity, tipo);
        ((EditText) activity.findViewById(R.id.editText)).setText(placa);
        return activity;
    }

    /**
     * getMapAsync answers in a callback, so a one-slot array carries the map out of the lambda,
     * and the wait returns once it is set.
     */
    static GoogleMap mapa(SupportMapFragment fragment) {
        GoogleMap[] mapa = new GoogleMap[1];
        fragment.getMapAsync(m -> mapa[0] = m);
        App.esperar(() -> mapa[0] != null);
        return mapa[0];
    }

    static <T extends Fragment> T hijo(Fragment padre, int id) {
        App.esperar(() -> padre.getChildFragmentManager().findFragmentById(id) != null);
        // This cast is unchecked, so the caller's target type decides T. A wrong type fails only
        // at the caller's assignment, with a ClassCastException.
        return (T) padre.getChildFragmentManager().findFragmentById(id);
    }

    /** Waits for the server's picture of that document (a solid colour from its id). */
    static void fotoDe(ImageView foto, String documento) {
        // Same colour rule as OtrosTest.imagen, but it reads pixel (0,0). With no instanceof
        // check, a missing or non-bitmap drawable throws inside the condition instead of returning
        // false.
        int color = 0xFF000000 | (documento.hashCode() & 0xFFFFFF);
        App.esperar(() -> ((BitmapDrawable) foto.getDrawable()).getBitmap().getPixel(0, 0) == color);
    }

    /**
     * The taxi type (imageView2) with lower-case "wpt123" must still find the taxi. Two drivers
     * are listed, and the second shows the unauthorised text with its trailing space. Tapping a
     * driver toasts its document number and opens a dialog whose first content child shows the
     * photo.
     */
    @Test
    public void taxiByPlateListsDriversAndShowsPhoto() throws Exception {
        inicio activity = publico(R.id.imageView2, "wpt123");
        App.click(activity, R.id.consultarp);
        App.esperar(() -> App.fragmento(activity) instanceof InformacionTaxi);
        ListView lista = hijo(App.fragmento(activity), R.id.frame_informacion).getView().findViewById(R.id.listView2);
        App.esperar(() -> lista.getChildCount() == 2);
        assertEquals("Carlos Andres Rojas Mora", App.texto(lista.getChildAt(0), R.id.textView34));
        assertEquals("Conductor autorizado", App.texto(lista.getChildAt(0), R.id.textView35));
        assertEquals("Conductor no autorizado ", App.texto(lista.getChildAt(1), R.id.textView35));
        fotoDe(lista.getChildAt(0).findViewById(R.id.imageView16), "86054321");

        lista.performItemClick(lista.getChildAt(0), 0, 0);
        assertEquals("86054321", ShadowToast.getTextOfLatestToast());
        ViewGroup dialogo = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        fotoDe((ImageView) dialogo.getChildAt(0), "86054321");
    }

    @Test
    public void aDriverRecordLackingFieldsShowsNoDrivers() throws Exception {
        // Only the first record has vigente2 and num_documento; the second lacks both. The whole
        // answer must then show the single "Sin conductores asignados" row, and clicking that row
        // toasts nothing.
        String respuesta = "[{\"nombres\":\"Ana\",\"apellidos\":\"Ruiz\",\"vigente2\":\"1\",\"num_documento\":\"52111222\"},"
                + "{\"nombres\":\"Pedro\",\"apellidos\":\"Diaz\"}]";
        try (AutoCloseable servidor = App.responder("/webservicetaxi/ABC777", respuesta, null)) {
            inicio activity = publico(R.id.imageView2, "ABC777");
            App.click(activity, R.id.consultarp);
            App.esperar(() -> App.fragmento(activity) instanceof InformacionTaxi);
            ListView lista = hijo(App.fragmento(activity), R.id.frame_informacion).getView().findViewById(R.id.listView2);
            App.esperar(() -> lista.getChildCount() > 0);
            assertEquals(1, lista.getChildCount());
            assertEquals("Sin conductores asignados", App.texto(lista.getChildAt(0), R.id.textView34));
            ShadowToast.reset();
            lista.performItemClick(lista.getChildAt(0), 0, 0);
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void busByInternalNumberShowsItsDriver() throws Exception {
        // The bus type (imageView36) looks up by internal number. The driver view shows that
        // number, the driver's name and the bus's plate.
        inicio activity = publico(R.id.imageView36, "112");
        App.click(activity, R.id.consultarp);
        App.esperar(() -> App.fragmento(activity) instanceof InformacionBus);
        View conductor = hijo(App.fragmento(activity), R.id.frame_informacion).getView();
        assertEquals("112", App.texto(conductor, R.id.textView29));
        assertEquals("Wilson Orlando Baquero Rey", App.texto(conductor, R.id.textView125));
        assertEquals("SKX345", App.texto(conductor, R.id.textView128));
    }

    @Test
    public void taximeterRideIsPolledUntilItEnds() throws Exception {
        // The position is set before the lookup. ciudadanoReplies, which sets none, gets the
        // message that the taxi is outside the 5-metre range instead of joining the ride.
        System.setProperty("villamov.location", "4.1312,-73.6275");
        inicio activity = publico(R.id.imageView8, "vlm852");
        App.click(activity, R.id.consultarp1);
        App.esperar(() -> App.fragmento(activity) instanceof BlankFragment);
        CarreraActual carrera = hijo(App.fragmento(activity), R.id.frame_carrera);
        View conductor = hijo(App.fragmento(activity), R.id.frame_conductor).getView();
        assertEquals("Jhon Jairo Castro Vanegas", App.texto(conductor, R.id.textView125));
        // The first poll fills the text views. With the server at paso 2 they read 339 metres,
        // 01:01, 30 units and a fare of 4000, the fare shown in the digital-7 asset font, and the
        // first polyline has three points.
        App.esperar(() -> carrera.estado.getText().length() > 0);
        assertEquals("En curso", carrera.estado.getText().toString());
        assertEquals("VLM852", carrera.tplaca.getText().toString());
        assertEquals("339", carrera.distancia.getText().toString());
        assertEquals("01:01", carrera.tiempo.getText().toString());
        assertEquals("30", carrera.unidades.getText().toString());
        assertEquals("4000", carrera.tarifa.getText().toString());
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/digital-7.ttf"), carrera.tarifa.getTypeface());
        assertFalse(Typeface.DEFAULT.equals(carrera.tarifa.getTypeface()));
        GoogleMap mapa = mapa(carrera.fragment);
        assertEquals(3, mapa.getPolylines().get(0).getPoints().size());

        // One step of time triggers the next poll. The distance changes while the state is still
        // "En curso", and later polls reach "Finalizada". The last polyline then has eight points,
        // and the camera is centred on the eighth.
        App.avanzar(1);
        App.esperar(() -> !carrera.distancia.getText().toString().equals("339"));
        assertEquals("En curso", carrera.estado.getText().toString());
        App.esperar(() -> carrera.estado.getText().toString().equals("Finalizada"));
        String metros = carrera.distancia.getText().toString();
        Polyline ruta = mapa.getPolylines().get(mapa.getPolylines().size() - 1);
        assertEquals(8, ruta.getPoints().size());
        assertEquals(ruta.getPoints().get(7), mapa.getCameraPosition().target);

        // Polling stopped: a ride restarted on the server is not asked for again.
        carrera().put("paso", 2).remove("ffinal");
        // With the server ride reset to paso 2, three steps and 26 wait rounds must leave paso at
        // 2 and the shown distance unchanged, so no further poll reached the server.
        App.avanzar(3);
        int[] n = {0};
        App.esperar(() -> ++n[0] > 25);
        assertEquals(2, carrera().getInt("paso"));
        assertEquals(metros, carrera.distancia.getText().toString());

        // After the ride ends, consultarp shares it through an ACTION_SEND intent.
        App.click(activity, R.id.consultarp);
        Intent compartir = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
    }

    @Test
    public void leavingTheRideStopsItsPolling() throws Exception {
        System.setProperty("villamov.location", "4.1312,-73.6275");
        inicio activity = publico(R.id.imageView8, "vlm852");
        App.click(activity, R.id.consultarp1);
        App.esperar(() -> App.fragmento(activity) instanceof BlankFragment);
        CarreraActual carrera = hijo(App.fragmento(activity), R.id.frame_carrera);
        App.esperar(() -> carrera.estado.getText().toString().equals("En curso"));
        // The ride is left through back() while it is "En curso".
        StartTest.back(activity);
        assertTrue(App.fragmento(activity) instanceof Menu1);
        int[] n = {0};
        App.esperar(() -> ++n[0] > 25); // a poll already sent is answered
        int paso = carrera().getInt("paso");
        App.avanzar(3);
        // n keeps its value of 26 from the first wait, so this wait passes at 51, after 25 more
        // rounds than the first.
        App.esperar(() -> ++n[0] > 50);
        assertEquals(paso, carrera().getInt("paso"));
    }

    @Test
    public void leavingTheMeterBeforeTheFirstFix() {
        System.setProperty("villamov.location", ""); // no fix yet
        inicio activity = publico(R.id.imageView8, "VLM852");
        App.click(activity, R.id.consultarp1);
        // The meter is left before any position exists. A position set afterwards, plus one step,
        // must not bring any other fragment back in place of Menu1.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu1()).commitNow();
        System.setProperty("villamov.location", "4.1312,-73.6275");
        App.avanzar(1);
        assertTrue(App.fragmento(activity) instanceof Menu1);
    }

    /** The scanner's answer, as the camera would give it. */
    static void escanear(inicio activity, String placa) {
        // The scan is a ZXing SCAN intent. The result goes back with RESULT_OK and the plate in
        // Intents.Scan.RESULT, the same shape the camera scanner returns.
        App.esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intents.Scan.ACTION, scan.getAction());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, placa));
    }

    @Test
    public void qrScanForTaxiSearchAndForTaximeter() throws Exception {
        // The type clicked last before codigoqr decides where the scanned plate goes. From the
        // taxi type it leads to InformacionTaxi. From the taximeter type, with a position set, it
        // leads to the ride for that plate. TransportePublico is recreated with commitNow between
        // the two scans.
        inicio activity = publico(R.id.imageView8, "");
        App.click(activity, R.id.imageView2);
        App.click(activity, R.id.codigoqr);
        assertTrue(App.fragmento(activity) instanceof Escaner);
        escanear(activity, "WPT123");
        App.esperar(() -> App.fragmento(activity) instanceof InformacionTaxi);

        System.setProperty("villamov.location", "4.1312,-73.6275");
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new TransportePublico()).commitNow();
        App.click(activity, R.id.imageView8);
        App.click(activity, R.id.codigoqr);
        App.esperar(() -> App.fragmento(activity) instanceof Escaner);
        escanear(activity, "VLM852");
        App.esperar(() -> App.fragmento(activity) instanceof BlankFragment);
        CarreraActual carrera = hijo(App.fragmento(activity), R.id.frame_carrera);
        App.esperar(() -> carrera.tplaca.getText().toString().equals("VLM852"));
    }

    /** Rutabuses, once its stops are loaded and the nearest one to the device is chosen. */
    static Rutabuses rutas(inicio activity) {
        // imageView7 opens the route map. tdistancia gets text only after the stops are loaded and
        // the nearest one is chosen, so non-empty text marks that point.
        App.click(activity, R.id.imageView7);
        Rutabuses rutas = (Rutabuses) App.fragmento(activity);
        App.esperar(() -> rutas.tdistancia.getText().length() > 0);
        return rutas;
    }

    static Marker paradero(GoogleMap mapa, String nombre) {
        // Stops are matched by the marker title "Paradero " plus the name. A name with no such
        // marker fails the test with that name as the message.
        for (Marker m : mapa.getMarkers()) if (m.getTitle().equals("Paradero " + nombre)) return m;
        throw new AssertionError(nombre);
    }

    /** The routes listed for the tapped stop (RVrutas), by name. */
    static TreeMap<String, View> rutasDelParadero(Rutabuses rutas) {
        // Waiting for no pending layout makes the children match the adapter's current data. The
        // TreeMap sorts the rows by their textView56 title, and a repeated title keeps only the
        // last row.
        App.esperar(() -> !rutas.RVrutas.isLayoutRequested());
        TreeMap<String, View> lista = new TreeMap<>();
        for (int i = 0; i < rutas.RVrutas.getChildCount(); i++) {
            View v = rutas.RVrutas.getChildAt(i);
            lista.put(App.texto(v, R.id.textView56), v);
        }
        return lista;
    }

    /**
     * With permissions granted, the map shows seven markers, and the nearest stop, Parque
     * Santander, is 4 metres away. The spinner has four entries and the map three route polylines.
     * Index 3 selects Ruta 03, whose polyline is tagged with its name and visible; Barzal stays
     * visible while Parque Santander is hidden.
     */
    @Test
    public void busRoutesAndStops() throws Exception {
        inicio activity = publico(0, "");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Rutabuses rutas = rutas(activity);
        GoogleMap mapa = mapa(rutas.fragment);
        assertEquals(7, mapa.getMarkers().size());
        assertEquals("Paradero Parque Santander", rutas.tituloinf.getText().toString());
        assertEquals("Distancia al paradero 4 metros.", rutas.tdistancia.getText().toString());

        Spinner spinner = activity.findViewById(R.id.spinnereb);
        App.esperar(() -> !spinner.isLayoutRequested());
        assertEquals(4, spinner.getCount());
        assertEquals(3, mapa.getPolylines().size());
        spinner.setSelection(3);
        App.esperar(() -> "Ruta 03".equals(rutas.nombrer.getText().toString()));
        assertEquals("Ruta 03", rutas.ruta.getTag());
        assertTrue(rutas.ruta.isVisible() && mapa.getPolylines().contains(rutas.ruta));
        assertTrue(paradero(mapa, "Barzal").isVisible());
        assertFalse(paradero(mapa, "Parque Santander").isVisible());

        // onMarkerClick is called directly. Unicentro lists Ruta 02 and Ruta 03, and clicking a
        // listed route selects it in the spinner and shows its frequency in lruta.
        rutas.onMarkerClick(paradero(mapa, "Unicentro"));
        assertEquals("[Ruta 02, Ruta 03]", rutasDelParadero(rutas).keySet().toString());
        rutasDelParadero(rutas).get("Ruta 02").performClick();
        App.esperar(() -> "Ruta 02".equals(spinner.getSelectedItem()) && rutas.lruta.getVisibility() == View.VISIBLE);
        assertEquals("Frecuencia : Cada 12 minutos", rutas.distanciar.getText().toString());

        // button0 opens Denuncia with the route name and its frequency joined by " \n ".
        App.click(activity, R.id.button0);
        App.esperar(() -> App.fragmento(activity) instanceof Denuncia);
        assertEquals("Ruta 02 \n Frecuencia : Cada 12 minutos", App.texto(App.fragmento(activity).getView(), R.id.ruta));
    }

    @Test
    public void stopOnNoRouteAndDenunciaWithoutPermissions() throws Exception {
        inicio activity = publico(0, "");
        Rutabuses rutas = rutas(activity);
        // Siete de Agosto is 1638 metres away and lies on no route. Its description is just
        // "Rutas:\n" and the route list is empty. With no permissions granted in this test,
        // button0 shows "Permisos" and Rutabuses stays shown.
        rutas.onMarkerClick(paradero(mapa(rutas.fragment), "Siete de Agosto"));
        assertEquals("Paradero Siete de Agosto", rutas.tituloinf.getText().toString());
        assertEquals("Distancia al paradero 1638 metros.", rutas.tdistancia.getText().toString());
        assertEquals("Rutas:\n", rutas.descripcion.getText().toString());
        assertTrue(rutasDelParadero(rutas).isEmpty());

        App.click(activity, R.id.button0);
        assertEquals("Permisos", App.titulo());
        assertTrue(App.fragmento(activity) instanceof Rutabuses);
    }

    @Test
    public void stopTappedBeforeTheFirstFixAndLeavingTheMap() {
        System.setProperty("villamov.location", ""); // no fix yet
        inicio activity = publico(0, "");
        App.click(activity, R.id.imageView7);
        Rutabuses rutas = (Rutabuses) App.fragmento(activity);
        GoogleMap mapa = mapa(rutas.fragment);
        // With no position, six markers appear, and a tapped stop shows its title with an empty
        // distance.
        App.esperar(() -> mapa.getMarkers().size() == 6);
        rutas.onMarkerClick(paradero(mapa, "Barzal"));
        assertEquals("Paradero Barzal", rutas.tituloinf.getText().toString());
        assertEquals("", rutas.tdistancia.getText().toString());

        System.setProperty("villamov.location", "4.1249,-73.6209");
        // Once a position is set, myMarker appears. After the map is left, a new position and one
        // step must not move the marker.
        App.esperar(() -> rutas.myMarker != null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu1()).commitNow();
        LatLng donde = rutas.myMarker.getPosition();
        System.setProperty("villamov.location", "4.13,-73.635");
        App.avanzar(1);
        assertEquals(donde, rutas.myMarker.getPosition());
    }

    @Test
    public void leavingBeforeTheStopsArrive() throws Exception {
        CountDownLatch espera = new CountDownLatch(1);
        // The latch holds the error-page answer for the stops file until the route map has been
        // replaced by Menu1, so the answer arrives with no map left to fill. The 26 wait rounds
        // give that late answer time to be handled inside App.sinCierres.
        try (AutoCloseable servidor = App.responder("/data/paraderos.xml", App.PAGINA_DE_ERROR, espera)) {
            inicio activity = publico(0, "");
            App.sinCierres(() -> {
                App.click(activity, R.id.imageView7);
                App.esperar(() -> ShadowDialog.getLatestDialog() != null); // "Cargando Paraderos..."
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu1()).commitNow();
                espera.countDown();
                int[] n = {0};
                App.esperar(() -> ++n[0] > 25);
            });
        }
    }

    /** The message of the server's answer (the progress dialog before it is no AlertDialog). */
    static String aviso() {
        App.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return App.mensaje();
    }

    @Test
    public void ciudadanoReplies() throws Exception {
        // VLM852 without a set position gets the 5-metre range message. WPT123 exists but has no
        // active ride, so the meter reports that instead.
        inicio activity = publico(R.id.imageView8, "VLM852");
        App.click(activity, R.id.consultarp1);
        assertEquals("El taxi al cual desea conectarse no se encuentra dentro del rango de 5 metros de su ubicacion actual.", aviso());
        App.boton(AlertDialog.BUTTON_POSITIVE);
        App.cerrarDialogos();

        App.click(activity, R.id.imageView8);
        ((EditText) activity.findViewById(R.id.editText)).setText("WPT123");
        App.click(activity, R.id.consultarp1);
        assertEquals("El vehiculo actual no tiene ninguna carrera activa.", aviso());
    }

    @Test
    public void plateChecksAndUnknownPlates() throws Exception {
        // No type, an empty plate and the five-character taximeter plate VLM85 each fail on
        // App.mensaje without waiting. ABC999 for a taxi and 999 for a bus wait, through aviso,
        // for the server's not-found answers.
        inicio activity = publico(0, "WPT123");
        App.click(activity, R.id.consultarp);
        assertEquals("Seleccione un tipo de transporte", App.mensaje());
        App.cerrarDialogos();
        App.click(activity, R.id.imageView2);
        ((EditText) activity.findViewById(R.id.editText)).setText("");
        App.click(activity, R.id.consultarp);
        assertEquals("Ingrese una placa valida", App.mensaje());
        App.cerrarDialogos();
        ((EditText) activity.findViewById(R.id.editText)).setText("ABC999");
        App.click(activity, R.id.consultarp);
        assertEquals("No se encuentra ningun taxi asociado a esta placa", aviso());
        App.cerrarDialogos();

        App.click(activity, R.id.imageView8);
        ((EditText) activity.findViewById(R.id.editText)).setText("VLM85");
        App.click(activity, R.id.consultarp1);
        assertEquals("Ingrese una placa valida", App.mensaje());
        App.cerrarDialogos();

        App.click(activity, R.id.imageView36);
        ((EditText) activity.findViewById(R.id.editText)).setText("999");
        App.click(activity, R.id.consultarp);
        assertEquals("No se ha despachado ningun bus con esta placa.", aviso());
    }

    @Test
    public void aPlateWithASpaceAndErrorPages() throws Exception {
        // A plate with an inner space still gets the server's not-found answer. When both services
        // serve an error page, the taxi lookup shows the connection message and the bus lookup
        // shows "Servidor en mantenimiento".
        inicio activity = publico(R.id.imageView2, "WP T12");
        App.click(activity, R.id.consultarp);
        assertEquals("No se encuentra ningun taxi asociado a esta placa", aviso());
        App.cerrarDialogos();
        try (AutoCloseable taxis = App.responder("/webservicetaxi/", App.PAGINA_DE_ERROR, null);
             AutoCloseable buses = App.responder("/files/url.php", App.PAGINA_DE_ERROR, null)) {
            ((EditText) activity.findViewById(R.id.editText)).setText("WPT123");
            App.click(activity, R.id.consultarp);
            assertEquals("Comprueba tu conexion a internet", aviso());
            App.cerrarDialogos();
            App.click(activity, R.id.imageView36);
            App.click(activity, R.id.consultarp);
            assertEquals("Servidor en mantenimiento", aviso());
        }
    }
}
