/*
 * Robolectric tests that drive the "tu carro" section of the app through its screens and check
 * what appears: plate checks, pico y placa, saved plates, the daily notice, fines, coactive
 * collection, payments, patios and SOAT. Most tests call tuCarro to start the app and set the
 * activity field, then call consultar to pick a query type, type the text and press Consultar.
 * They then wait through helpers on dialogs, toasts, lists or fragments. State is shared through
 * rows written straight to DataBaseManager and through the data behind App.server(), which tests
 * that change it restore in a finally block. consultar needs activity to be set, so tuCarro,
 * multas or App.iniciar must run first.
 */
package co.gov.drarira.villamov;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-10 and 20: "tu carro" (pico y placa, saved plates, the daily notice, fines, patios, SOAT). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TuCarroTest {
    /**
     * Buttons that choose the query type; consultar clicks one of them before it types the text.
     */
    private static final int PICO = R.id.imageView13, MULTAS = R.id.imageView14, SOAT = R.id.poligono, PATIOS = R.id.patios;
    /**
     * Set by tuCarro or App.iniciar; the helpers read views from it.
     */
    private inicio activity;

    @Test
    public void job4PicoYPlacaShowsTheScheduleAndSavesThePlate() {
        tuCarro();
        consultar(PICO, "DEF458");
        // DEF458 takes the exception path, which shows an alert titled "Excepción" instead of the
        // schedule dialog.
        aviso();
        assertEquals("Excepción", App.titulo());
        assertTrue(App.mensaje().startsWith("El vehiculo de placa DEF458 tiene excepcion de pico y placa"));
        App.cerrarDialogos();

        consultar(PICO, "ABC123");
        // Waiting for the dialog that holds textView8 makes sure the query has finished before the
        // toast is read.
        View d = dialogo(R.id.textView8).getWindow().getDecorView();
        assertEquals("La placa corresponde a un carro", ShadowToast.getTextOfLatestToast());
        assertEquals("ABC123 Martes 6:00 a.m. a 9:00 a.m. y 5:00 p.m. a 8:00 p.m. Centro: Calle 15 a Calle 40 entre Carrera 20 y Carrera 50",
                textos(d, R.id.textView6, R.id.textView8, R.id.textView10, R.id.textView11));
        d.findViewById(R.id.button3).performClick();
        // The trailing space is part of the app's message, so the expected text keeps it.
        assertEquals("Guardado correctamente ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plateChecks() {
        tuCarro();
        // Pressing Consultar before choosing a query type gives its own message.
        App.click(activity, R.id.consultarp);
        assertEquals("Seleccione un tipo de consulta", App.mensaje());
        String[][] casos = {{"", "El campo no puede estar vacio"}, {"AB 12", "El campo no puede contener espacios en blanco"},
            {"ABC1", "Ingrese una placa valida"}};
        for (String[] c : casos) {
            // The previous alert is closed first, so the message read next comes from this case.
            App.cerrarDialogos();
            consultar(PICO, c[0]);
            assertEquals(c[1], App.mensaje());
        }
        App.cerrarDialogos();
        // The patios query also rejects a four-character plate.
        consultar(PATIOS, "AB12");
        assertEquals("Ingrese una placa valida", App.mensaje());
    }

    @Test
    public void lastDigitGivesMotoOrCarroAndTheDay() {
        tuCarro();
        for (String placa : new String[]{"XYZ12", "ABC12D"}) { // a 5-long plate, or a 6-long one ending in a letter: a moto
            consultar(PICO, placa);
            assertEquals("Lunes", App.texto(dialogo(R.id.textView8).getWindow().getDecorView(), R.id.textView8));
            assertEquals("La placa corresponde a una moto", ShadowToast.getTextOfLatestToast());
            App.cerrarDialogos();
        }
        // A plate with no digit at all is rejected by a toast, not by an alert.
        consultar(PICO, "ABCDEF");
        App.esperar(() -> "Ingresa un placa valida".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPlateIsSavedOnce() {
        tuCarro();
        // The row is written straight to the database, so the first case meets a plate that
        // already exists; the lowercase entry still counts as ABC123.
        new DataBaseManager(activity).insertar("ABC123", 3, "Martes", "Centro");
        String[][] casos = {{"abc123", "La placa ingresada ya existe"}, {"ABC124", "Guardado correctamente "}};
        for (String[] c : casos) {
            consultar(PICO, c[0]);
            dialogo(R.id.button3).findViewById(R.id.button3).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            App.cerrarDialogos();
        }
    }

    @Test
    public void job5SavedPlates() {
        tuCarro();
        App.click(activity, R.id.tusplacas);
        // Checked before any row exists, so the empty case shows an alert instead of a list.
        assertEquals("No tiene ninguna placa guardada", App.mensaje());
        DataBaseManager db = new DataBaseManager(activity);
        db.insertar("XYZ12", 2, "Lunes", "Centro");
        db.insertar("ABC123", 3, "Martes", "Centro");
        App.click(activity, R.id.tusplacas);
        ListView lista = activity.findViewById(R.id.listaplacas);
        // The list fills after the click, so the test waits for both rows.
        App.esperar(() -> lista.getChildCount() == 2);
        // ABC123 is shown first even though it was inserted after XYZ12.
        assertEquals("ABC123", App.texto(lista.getChildAt(0), R.id.textView14));
        assertEquals("Martes", App.texto(lista.getChildAt(0), R.id.textView15));
        assertEquals("XYZ12", App.texto(lista.getChildAt(1), R.id.textView14));
        StartTest.back(activity);
        assertTrue(App.fragmento(activity) instanceof Menu1);
    }

    @Test
    public void job6DailyAlarmNotifiesTodaysPlate() throws Exception {
        // The row is stored before the app starts, with today's name from hoy(), so the alarm
        // finds a plate for today.
        new DataBaseManager(RuntimeEnvironment.getApplication()).insertar("ABC123", 3, hoy(), "Centro");
        activity = App.iniciar(); // the start refreshes the database and sets the daily 06:00 alarm
        // The scheduled alarm's PendingIntent is sent directly, without moving the clock forward.
        shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        Notification n = notificacion();
        assertEquals("El vehiculo con placa ABC123\n tiene el dia de hoy pico y placa", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent of the notification opens the single-plate screen.
        notificacion pantalla = Robolectric.buildActivity(notificacion.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals("ABC123\n", App.texto(pantalla.getWindow().getDecorView(), R.id.placa));
    }

    @Test
    public void notificationForSeveralPlatesOrNone() {
        Context app = RuntimeEnvironment.getApplication();
        DataBaseManager db = new DataBaseManager(app);
        db.insertar("XYZ12", 2, hoy(), "Centro");
        db.insertar("ABC123", 3, hoy(), "Centro");
        // This row has another day, so it must not appear in the notice.
        db.insertar("GHI780", 0, "Otro dia", "Centro");
        app.sendBroadcast(new Intent(app, MyReceiver.class));
        Notification n = notificacion();
        // Each plate is followed by " - ", including the last one, which is why two spaces come
        // before "tienen".
        assertEquals("Los Vehiculos con placa ABC123 - XYZ12 -  tienen el dia de hoy pico y placa",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent abrir = shadowOf(n.contentIntent).getSavedIntent();
        // With several plates the intent carries no "placa" extra, and notificacion2 lists them
        // instead.
        assertFalse(abrir.hasExtra("placa"));
        ListView lista = Robolectric.buildActivity(notificacion2.class, abrir).setup().get().findViewById(R.id.listaplacas);
        App.esperar(() -> lista.getChildCount() == 2);
        assertEquals("ABC123", App.texto(lista.getChildAt(0), R.id.textView14));
        assertEquals("XYZ12", App.texto(lista.getChildAt(1), R.id.textView14));

        // Without the database file the receiver finds no plates, and after App.avanzar(1) no
        // notification is posted.
        app.deleteDatabase("villamov.sqlite");
        app.sendBroadcast(new Intent(app, MyReceiver.class));
        App.avanzar(1);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void job7FinesComparendosAndCoactiveCollection() {
        multas("1121000111");
        RecyclerView fines = activity.findViewById(R.id.RVinfracciones);
        App.esperar(() -> fines.getChildCount() == 2);
        assertEquals("2024-04-02 2024001122 C $711750 PENDIENTE 50001000000021000456 2024-03-04 C02 ABC123", fila(fines.getChildAt(0)));
        // Sanction type "A": the comparendo fields stay empty.
        assertEquals("2024-09-18 2024003310 A $1423500 ACUERDO DE PAGO    ", fila(fines.getChildAt(1)));
        RecyclerView comps = activity.findViewById(R.id.RVmultas);
        App.esperar(() -> comps.getChildCount() == 2);

        View cobro = activity.findViewById(R.id.frame_cobro);
        assertEquals("Diana Marcela Guzman Rincon Identificacion: 1121000111 Comparendo N°:50001000000012345678 Fecha Comparendo: 2023-05-12",
                textos(cobro, R.id.textView87, R.id.textView88, R.id.textView89, R.id.textView90));
        WebView web = cobro.findViewById(R.id.webView2);
        // The WebView gets its HTML later, so the test waits for the first load before it checks
        // the text.
        App.esperar(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Proceso de cobro coactivo No. 4501 contra Diana Marcela"));
        // Both icons send the same query, with spaces written as %20; only the page name differs.
        String q = "?t1=1121000111&t2=Diana%20Marcela%20Guzman%20Rincon&t3=CC&t4=50001000000012345678&t5=2023-05-12"
                + "&t6=C14&t7=711750&t8=2023004567&t9=2023-08-20&t10=MANDAMIENTO%20DE%20PAGO";
        cobro.findViewById(R.id.imageView29).performClick();
        assertEquals("http://www.records-portal.example/home/Movilidad_Coactivo_2012/informe/pdf2.php" + q,
                shadowOf(activity).getNextStartedActivity().getDataString());
        cobro.findViewById(R.id.imageView30).performClick();
        assertEquals("http://www.records-portal.example/home/Movilidad_Coactivo_2012/informe/pdf.php" + q,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void coactiveDetailFromAFailingServer() throws Exception {
        // Only the detail path answers with an error page; closing the resource at the end of the
        // try restores the normal server.
        try (AutoCloseable servidor = App.responder("/home/semovi/consultam.php", App.PAGINA_DE_ERROR, null)) {
            multas("1121000111");
            // The "Consultando...." of the detail closes.
            App.esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void leavingBeforeTheCoactiveDetailArrives() throws Exception {
        // The latch holds back the server's reply until the test releases it.
        CountDownLatch espera = new CountDownLatch(1);
        try (AutoCloseable servidor = App.responder("/home/semovi/consultam.php", App.PAGINA_DE_ERROR, espera)) {
            App.sinCierres(() -> {
                multas("1121000111");
                // The fines screen is replaced before the latch is released, so the detail reply
                // arrives after its fragment has left.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu1()).commitNow();
                espera.countDown();
                int[] n = {0};
                // The condition first turns true on its 26th check, so the late reply gets at
                // least 25 rounds of waiting.
                App.esperar(() -> ++n[0] > 25);
            });
        }
    }

    @Test
    public void job20PayAComparendo() {
        multas("1121000111");
        RecyclerView comps = activity.findViewById(R.id.RVmultas);
        App.esperar(() -> comps.getChildCount() == 2);
        // The second row is the pending comparendo that offers online payment.
        View fila = comps.getChildAt(1);
        assertEquals("50001000000031000456", App.texto(fila, R.id.textView95));
        assertEquals("PENDIENTE", App.texto(fila, R.id.textView105));
        fila.findViewById(R.id.pagoonline).performClick();
        Intent pago = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pago.getAction());
        // The comparendo number from the row becomes the id parameter of the payment page.
        assertEquals("https://city-transit.example/semovi/pagosws.php?id=50001000000031000456&tipo=1&ios=0", pago.getDataString());
    }

    @Test
    public void noFinesNoComparendosNoCollection() {
        tuCarro();
        // This cédula has no fines, no comparendos and no collection, so a single alert replaces
        // the fines screen.
        consultar(MULTAS, "86000333");
        assertEquals("No tiene multas pendientes en la ciudad de villavicencio", aviso());
    }

    @Test
    public void soapServiceUnreachableStillShowsTheCollection() {
        ProxySelector antes = ProxySelector.getDefault();
        tuCarro();
        // HttpURLConnection, which only the SOAP transport uses here, goes through a proxy where nothing answers.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            consultar(MULTAS, "1121000111");
            esperarMultas();
        } finally {
            // The default selector is restored even when the query fails, so later tests reach the
            // server again.
            ProxySelector.setDefault(antes);
        }
        // The SOAP part yields no fines and its "no" view shows, while the collection header still
        // shows the cédula.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.RVinfracciones)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_comparendos).findViewById(R.id.no).getVisibility());
        assertEquals("Identificacion: 1121000111", App.texto(activity.findViewById(R.id.frame_cobro), R.id.textView88));
    }

    @Test
    public void job8ImpoundedVehicle() {
        tuCarro();
        consultar(PATIOS, "GHI789");
        // The day count comes from LocalDate.now(), so the test holds on any run day; for example,
        // 10 days gives 195000 + 10 × 28500 = 480000.
        long dias = ChronoUnit.DAYS.between(LocalDate.parse("2025-01-15"), LocalDate.now());
        assertEquals("El vehículo de placa GHI789 se encuentra retenido desde el dia 2025-01-15 y han transcurrido " + dias
                + " dias hasta el dia de hoy, el valor aproximado que se adeuda es de $" + (195000 + dias * 28500) + ".",
                App.texto(dialogo(R.id.textView8).getWindow().getDecorView(), R.id.textView8));
        App.cerrarDialogos();
        consultar(PATIOS, "ABC123");
        // A plate with no retention record gives an alert instead of the detail dialog.
        assertTrue(aviso().startsWith("El vehiculo ingresado no se encuentra retenido"));
    }

    @Test
    public void job9SoatAndInspection() {
        tuCarro();
        consultar(SOAT, "JKL321");
        // Waiting for textView13 makes sure the dialog has both the SOAT and the inspection rows.
        View d = dialogo(R.id.textView13).getWindow().getDecorView();
        assertEquals("JKL321 RENAULT LOGAN F. Vencimiento: 2030-06-30 Estado: VIGENTE F. Vencimiento: 2024-11-15 Estado: VENCIDO",
                textos(d, R.id.textView6, R.id.textView8, R.id.textView10, R.id.textView11, R.id.textView13, R.id.textView14));
        App.cerrarDialogos();
        consultar(SOAT, "PQR999");
        assertEquals("No se encuentra informacion del vehiculo.", aviso());
    }

    @Test
    public void serverErrorsShowTheConnectionDialog() throws Exception {
        // Both objects belong to data that later tests read, so the finally block removes what
        // this test adds.
        JSONObject persona = App.server().data.getJSONObject("personas").getJSONObject("86000333");
        JSONObject vehiculos = App.server().data.getJSONObject("patios").getJSONObject("vehiculos");
        persona.put("coactivo", new JSONObject()); // the server fails on these and closes without a reply
        vehiculos.put("PQR111", new JSONObject());
        try {
            tuCarro();
            consultar(MULTAS, "86000333");
            assertEquals("Comprueba tu conexion a internet", aviso());
            App.cerrarDialogos();
            consultar(PATIOS, "PQR111");
            assertEquals("Comprueba tu conexion a internet", aviso());
        } finally {
            persona.remove("coactivo");
            vehiculos.remove("PQR111");
        }
    }

    @Test
    public void job10BackReturnsToTheHomeMenu() {
        tuCarro();
        StartTest.back(activity);
        assertTrue(App.fragmento(activity) instanceof Menu1);
        App.click(activity, R.id.botontucarro);
        consultar(MULTAS, "40190222"); // only a coactive collection
        esperarMultas();
        // Back from the fines screen also returns to the home menu.
        StartTest.back(activity);
        assertTrue(App.fragmento(activity) instanceof Menu1);
    }

    private void tuCarro() {
        activity = App.iniciar();
        // Dialogs that the start leaves open are closed before the section button is clicked.
        App.cerrarDialogos();
        App.click(activity, R.id.botontucarro);
    }

    /** Chooses the kind of query, types the plate or cédula and presses Consultar. */
    private void consultar(int tipo, String texto) {
        App.click(activity, tipo);
        ((EditText) activity.findViewById(R.id.editText5)).setText(texto);
        App.click(activity, R.id.consultarp);
    }

    private void multas(String cedula) {
        tuCarro();
        // The fines query is followed by a wait until the fines screen is complete.
        consultar(MULTAS, cedula);
        esperarMultas();
    }

    private void esperarMultas() {
        // The fines screen counts as ready once InformacionMultas holds two child fragments.
        App.esperar(() -> App.fragmento(activity) instanceof InformacionMultas
                && App.fragmento(activity).getChildFragmentManager().getFragments().size() == 2);
    }

    /** The shown dialog that holds the view (a custom dialog), waited for. */
    private static Dialog dialogo(int id) {
        // Checking for the view id keeps a progress dialog shown earlier from satisfying the wait.
        App.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert shown after the "Consultando...." progress dialog. */
    private static String aviso() {
        // Requiring an AlertDialog skips the progress dialog, which is not one.
        App.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return App.mensaje();
    }

    private static Notification notificacion() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The single-plate and several-plate notices are both read under id 12345.
        App.esperar(() -> shadowOf(nm).getNotification(12345) != null);
        return shadowOf(nm).getNotification(12345);
    }

    /** Today's name as the notice and notificacion2 name it. */
    private static String hoy() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Tuesday gives 3, index 2,
        // "Martes".
        return new String[]{"Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String fila(View v) {
        // The nine columns of a fine row, in the order the expected strings list them.
        return textos(v, R.id.textView77, R.id.textView78, R.id.textView79, R.id.textView80, R.id.textView81,
                R.id.textView82, R.id.textView83, R.id.textView84, R.id.textView85);
    }

    private static String textos(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        // No space goes before the first text; an empty text still adds its separating space.
        for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(App.texto(v, id));
        return s.toString();
    }
}
