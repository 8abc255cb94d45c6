package co.gov.drarira.villamov;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.gov.drarira.villamov.stub.CityServer;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user would: from Launcher, against the stand-in city server. */
final class App {

    /** What a failing server answers: an error page, neither JSON nor well-formed XML. */
    static final String PAGINA_DE_ERROR = "<html><body><p>Error 500: el servicio no responde</body></html>";

    static CityServer server() {
        return CityServer.start();
    }

    /**
     * Until closed, the stand-in server answers that path (and those below it) with the body given,
     * once the latch, if one is given, is released.
     */
    @SuppressWarnings("unchecked")
    static AutoCloseable responder(String path, String cuerpo, CountDownLatch espera) {
        server();
        List<HttpServer> servers = (List<HttpServer>) System.getProperties().get(CityServer.class.getName() + ".servers");
        for (HttpServer h : servers) {
            h.createContext(path, ex -> {
                try {
                    if (espera != null) espera.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                byte[] b = cuerpo.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
        }
        return () -> {
            for (HttpServer h : servers) h.removeContext(path);
        };
    }

    /** Runs the steps and fails if a thread of the app dies of an exception meanwhile: on a device the app would close. */
    static void sinCierres(Runnable pasos) {
        List<Throwable> fallos = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler antes = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> fallos.add(e));
        try {
            pasos.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(antes);
        }
        assertEquals("[]", fallos.toString());
    }

    /**
     * Runs the main looper until the condition holds (the app works on threads of its own), the
     * clock going on as it waits, since the libraries' own loopers wait for it.
     */
    static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    static void avanzar(int segundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    /** Launcher, its splash and version check, then the inicio it starts. */
    static inicio iniciar() {
        server();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        avanzar(3);
        esperar(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(inicio.class.getName(), intent.getComponent().getClassName());
        inicio activity = Robolectric.buildActivity(inicio.class, intent).setup().get();
        esperar(() -> fragmento(activity) instanceof Menu1);
        return activity;
    }

    static Fragment fragmento(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen, waited for, and its message. */
    static String mensaje() {
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView texto = dialog.findViewById(android.R.id.message);
        return texto == null ? "" : texto.getText().toString();
    }

    static String titulo() {
        mensaje();
        TextView texto = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return texto.getText().toString();
    }

    /** Presses a button of the latest dialog. */
    static void boton(int cual) {
        mensaje();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(cual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void cerrarDialogos() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        ShadowDialog.reset();
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** Saves a picture of the activity's screen under target/. */
    static void foto(Activity activity, String nombre) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + nombre + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
