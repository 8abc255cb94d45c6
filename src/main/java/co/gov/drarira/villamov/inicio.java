/*
 * Hosts every screen of the app in content_frame, swapping fragments through mostrar, which also
 * closes the side menu. It implements each fragment's interaction listener with one empty
 * onFragmentInteraction, and exposes helpers for locking the drawer, hiding the toolbar title and
 * checking or requesting the location and camera permissions.
 */
package co.gov.drarira.villamov;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen: a toolbar, the side menu and content_frame, which starts with Menu1.
 */
public class inicio extends AppCompatActivity implements Menu1.OnFragmentInteractionListener,
        TransportePrivado.OnFragmentInteractionListener, TransportePublico.OnFragmentInteractionListener,
        CarreraActual.OnFragmentInteractionListener, Conductor.OnFragmentInteractionListener,
        conductores.OnFragmentInteractionListener, cobrocoactivo.OnFragmentInteractionListener,
        comparendos.OnFragmentInteractionListener, Rutabuses.OnFragmentInteractionListener {

    /**
     * Both permissions count together: verificarpermiso checks this list and permisos requests it
     * as one batch.
     */
    private static final String[] PERMISOS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
    DrawerLayout drawer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands on the default font that CustomApplication sets.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.abrir_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.menu_inicio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrar(new Menu1());
            }
        });
        findViewById(R.id.menu_noticias).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrar(new noticias());
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the shown fragment
        // itself, and adding Menu1 again would replace it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu1()).commit();
        }
    }

    private void mostrar(Fragment fragment) {
        // The drawer is closed on every switch, including the ones made by back.
        drawer.closeDrawers();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /** Back on a screen that doesn't take the key itself returns to the home menu. */
    @Override
    public void onBackPressed() {
        // Back therefore never leaves this activity; from Menu1 it just shows a fresh Menu1.
        mostrar(new Menu1());
    }

    public void setDrawerState(boolean isEnabled) {
        // false locks the drawer closed against swipes; true lets it open again.
        drawer.setDrawerLockMode(isEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /** Hides the title image of the toolbar. */
    public void esconder2() {
        findViewById(R.id.titulo).setVisibility(View.GONE);
    }

    /** Asks for the location and camera permissions that Reporte, Denuncia and the scanner need. */
    public void permisos() {
        // Requests both when either is missing, so a permission already granted is asked for
        // again; the request code is 1.
        if (verificarpermiso() != 1) {
            ActivityCompat.requestPermissions(this, PERMISOS, 1);
        }
    }

    /** 1 when every permission is granted, else 0. */
    public int verificarpermiso() {
        for (String permiso : PERMISOS) {
            // Returns at the first missing permission, so with location granted and camera denied
            // the result is 0.
            if (ContextCompat.checkSelfPermission(this, permiso) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Shared by every listener interface above; it does nothing with the uri.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
