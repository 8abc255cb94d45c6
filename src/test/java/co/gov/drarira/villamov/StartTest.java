/*
 * Robolectric tests for the Launcher splash, its version check against the test server and the
 * home activity's menu. Each Launcher test builds the activity, closes the notice dialog with
 * App.cerrarDialogos and moves time on with App.avanzar to reach the check's answer or its
 * watchdog. Tests change the shared server's "version" entry, and version() resets it after each
 * test. back() delivers a key press the way the shown fragment's focused view would get it, and
 * TransportePublicoTest reuses it.
 */
package co.gov.drarira.villamov;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ss.com.bannerslider.Slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the start, the version check and the home menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Runs after every test, including failed ones, and puts "version" back to 64. This undoes the
     * 65 and the text value set by the version tests, so no later test inherits them.
     */
    @After
    public void version() throws Exception {
        App.server().data.put("version", 64);
    }

    /**
     * On a first start the splash must run the spinner animation, show the welcome toast, schedule
     * a daily repeating alarm whose PendingIntent targets MyReceiver, and show the "Pico y placa"
     * notice. A second Launcher in the same test must show no dialog and no toast.
     */
    @Test
    public void startShowsSpinnerToastAlarmAndNoticeOnce() throws Exception {
        App.server();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ImageView spinner = launcher.findViewById(R.id.cargando);
        assertTrue(((android.graphics.drawable.AnimationDrawable) spinner.getBackground()).isRunning());
        assertEquals("Entre todos ayudaremos a construir ciudad", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(launcher.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarma.getIntervalMs());
        assertEquals(MyReceiver.class.getName(), shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Pico y placa", App.titulo());

        // Closing dialogs and resetting toasts here lets the null checks below see only what the
        // second launch shows.
        App.cerrarDialogos();
        ShadowToast.reset();
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void newerServerVersionAsksForTheUpdate() throws Exception {
        // A server version of 65, one above the 64 restored after each test, must make the check
        // ask for an update after three steps. The positive button opens the store page for the
        // package and finishes the splash.
        App.server().data.put("version", 65);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        App.cerrarDialogos();
        App.avanzar(3);
        assertEquals("Es necesario actualizar la aplicacion para usarla.", App.mensaje());
        App.boton(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=co.gov.drarira.villamov", store.getDataString());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void unreadableVersionShowsTheConnectionDialog() throws Exception {
        // A non-numeric version counts as an unreadable answer, so the connection dialog shows and
        // no activity is started.
        App.server().data.put("version", "mantenimiento");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        App.cerrarDialogos();
        App.avanzar(3);
        assertEquals("Comprueba tu conexion a internet", App.mensaje());
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void watchdogFiresWhenTheCheckNeverReturns() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        App.cerrarDialogos();
        // While the data's monitor is held, 13 steps must reach the watchdog's connection dialog.
        // After the lock is released, the launcher must still start an activity.
        synchronized (App.server().data) {
            // The server can't answer while the data is held.
            App.avanzar(13);
            assertEquals("Comprueba tu conexion a internet", App.mensaje());
        }
        App.esperar(() -> shadowOf(launcher).peekNextStartedActivity() != null);
    }

    @Test
    public void backOnTheSplashStopsTheCheck() {
        App.server();
        ActivityController<Launcher> splash = Robolectric.buildActivity(Launcher.class).setup();
        App.cerrarDialogos();
        // Back followed by pause, stop and destroy must cancel pending work. After 14 steps, one
        // more than the watchdog needed, and 26 wait rounds, nothing may be started and no dialog
        // shown.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        App.avanzar(14);
        int[] n = {0};
        // ++n[0] > 25 first holds on the 26th check, so the wait gives queued work 26 rounds to
        // run before the assertions.
        App.esperar(() -> ++n[0] > 25);
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /**
     * The banner slider must hold three images, and a click on it opens the page with pos=0. The
     * transport, car and bike buttons each replace the content fragment. back() returns to the
     * menu, or the content is reset to a new Menu1 with commitNow, so every click starts from the
     * menu.
     */
    @Test
    public void homeMenu() throws Exception {
        inicio activity = App.iniciar();
        App.avanzar(2);
        Slider slider = activity.findViewById(R.id.banner_slider1);
        assertEquals(3, slider.getChildCount());
        App.esperar(() -> ((ImageView) slider.getChildAt(0)).getDrawable() != null);
        App.foto(activity, "home");
        // The default font that CustomApplication sets.
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.menu_inicio)).getTypeface());
        slider.performClick();
        assertEquals("https://api.mobility-authority.example/agentes/banner.php?pos=0",
                shadowOf(activity).getNextStartedActivity().getDataString());

        App.click(activity, R.id.botontranporte);
        assertTrue(App.fragmento(activity) instanceof TransportePublico);
        back(activity);
        App.click(activity, R.id.botontucarro);
        assertTrue(App.fragmento(activity) instanceof TransportePrivado);
        back(activity);
        App.click(activity, R.id.botonenbici);
        assertTrue(App.fragmento(activity) instanceof menusbici);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu1()).commitNow();

        // Without location and camera permissions, the report button shows the "Permisos" dialog.
        // After both are granted and the content is reset to Menu1, the same button opens Reporte.
        App.click(activity, R.id.botonreporte);
        assertEquals("Permisos", App.titulo());
        App.cerrarDialogos();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu1()).commitNow();
        App.click(activity, R.id.botonreporte);
        assertTrue(App.fragmento(activity) instanceof Reporte);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu1()).commitNow();

        // Back on the menu itself asks to leave with the "Salir" dialog, and its positive button
        // finishes the activity.
        back(activity);
        assertEquals("Salir", App.titulo());
        App.boton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /** Back as the focused view of the shown fragment gets it. */
    static void back(inicio activity) {
        // The key goes through dispatchKeyEvent, so the fragment's focused view handles it, and
        // that view must be laid out first. DOWN and UP are both sent, then the test waits until
        // the fragment now shown has a view again.
        App.esperar(() -> App.fragmento(activity).getView().isLaidOut());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        App.esperar(() -> App.fragmento(activity).getView() != null);
    }
}
