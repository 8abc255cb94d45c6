/*
 * Drives a public-transport screen where the user picks taxi, bus or taximeter mode, types a
 * plate, and then either looks it up over HTTP or first gets a GPS fix and afterwards opens a
 * scanner or posts plate and position to a server. Click handlers set two shared ints: tipo (the
 * mode) and escanea (what to do after a fix). The one-shot location callback in locat reads
 * escanea to choose its next step. Network calls run on plain threads through leer or onInsert2,
 * which turn failures and unexpected bodies into the string "error". Results return to the UI
 * thread to dismiss the shared pDialog and then show an alert or replace content_frame with a
 * detail fragment.
 */
package co.gov.drarira.villamov;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.protocol.HTTP;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hosted in an activity of type inicio that must also implement OnFragmentInteractionListener, as
 * onAttach checks; the views found in initUI are kept in fields so the anonymous listeners can
 * restyle one another.
 */
public class TransportePublico extends Fragment{

    /**
     * Bundle keys written by newInstance and read back by onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Passed to startResolutionForResult and matched again in onActivityResult to pick out the
     * location-settings result from other results.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    private String mParam1,mParam2;
    /**
     * Filled by the location callback in locat from the latest fix; lat and lng are then posted by
     * onInsert2 as form values.
     */
    String Latlong,lat,lng;
    /**
     * One progress dialog shared by every flow: the query and location paths replace it with a new
     * instance, and the UI-thread handlers dismiss whichever instance is current at that moment.
     */
    private ProgressDialog pDialog;
    EditText placa;
    List<String> lista;
    Spinner spinner1;
    ImageView taxi,bus,taximetro,rutab;
    private OnFragmentInteractionListener mListener;
    /**
     * Built anew by startLocationUpdates and reused by locat; the callback is kept so onDestroy
     * can unregister it if no fix has arrived yet.
     */
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private Toolbar toolbar;
    /**
     * Set in onSaveInstanceState and cleared in onResume; commit() after state has been saved
     * throws IllegalStateException, so the guarded transactions are dropped instead.
     */
    private boolean isOnSaveInstanceStateCalled = false;
    /**
     * tipo is 0 until a mode is chosen, 1 after the taxi image, 2 after the bus or the taximeter
     * image. escanea tells the location callback what to do with a fix: 1 opens the scanner, 2
     * posts to the taximeter service, 0 (set by the plain query button) does nothing beyond
     * closing the spinner.
     */
    int tipo = 0,escanea=0;
    TextView tipop;
    /**
     * The framework re-creates fragments through this no-argument constructor, so state has to
     * travel in the arguments Bundle rather than in constructor parameters.
     */
    public TransportePublico() {
    }
    /**
     * Packs both values into the arguments Bundle, which survives re-creation, and onCreate copies
     * them back out.
     */
    public static TransportePublico newInstance(String param1, String param2) {
        TransportePublico fragment = new TransportePublico();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Copies the factory arguments; for instances built without arguments, such as the fresh
     * copies used below to reset this screen, both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Casts the host to inicio to hide the toolbar's title image before inflating; any other host
     * activity fails this cast with a ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toolbar= (Toolbar)((inicio)getActivity()).findViewById(R.id.toolbar);
        ImageView im=(ImageView)toolbar.findViewById(R.id.titulo);
        im.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.fragment_transporte_publico, container, false);
        setHasOptionsMenu(true);
        initUI(view);
        return view;
    }
    private void DatosPorDefecto() {
    }
    /**
     * Wires the four mode images and three buttons. The handlers share state through tipo,
     * escanea, placa and pDialog, so what a button does depends on which image was tapped before
     * it.
     */
    private void initUI(View view) {
        inicio Drawer =(inicio) getActivity();
        Drawer.setDrawerState(true);
        Drawer.esconder2();
        placa = (EditText) view.findViewById(R.id.editText);
        tipop=(TextView)view.findViewById(R.id.tvtranspub4);
        placa.setInputType(InputType.TYPE_CLASS_TEXT);
        // Caps input at six characters, so fabLocation1's length test below accepts only a full
        // field: "ABC123" passes, "ABC12" is refused.
        placa.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        DatosPorDefecto();
        // Created but not shown so that startLocationUpdates has an instance to call isShowing on
        // even before any query has run.
        pDialog = new ProgressDialog(getActivity());
        Button fabLocation = (Button) view.findViewById(R.id.consultarp);
        Button fabLocation1 = (Button) view.findViewById(R.id.consultarp1);
        Button qr = (Button) view.findViewById(R.id.codigoqr);
        taxi=(ImageView)view.findViewById(R.id.imageView2);
        bus =(ImageView)view.findViewById(R.id.imageView36);
        taximetro=(ImageView)view.findViewById(R.id.imageView8);
        rutab=(ImageView)view.findViewById(R.id.imageView7);

        // Taxi mode (tipo 1): the hint shows the AAA123 plate shape, and taxi gets the highlighted
        // background while bus and taximeter get the plain one; button visibility is left as it
        // was.
        taxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipop.setText("Placa");
                // Setting a background can replace a view's padding with the drawable's own, so
                // taxi's current padding is read first and reapplied after the swaps to keep the
                // images the same size.
                int paddingBottom = taxi.getPaddingBottom();
                int paddingTop=taxi.getPaddingTop();
                int paddingRight=taxi.getPaddingRight();
                int paddingLeft=taxi.getPaddingLeft();
                placa.setHint("AAA123");
                taxi.setBackgroundResource(R.drawable.layout_shadow1);
                taxi.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
                bus.setBackgroundResource(R.drawable.layout_shadow0);
                taximetro.setBackgroundResource(R.drawable.layout_shadow0);
                bus.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
                tipo=1;
            }
        });
        // Bus mode (tipo 2) accepts a plate or an internal number; only the plain query button is
        // left visible, so lookups go through fabLocation's tipo 2 branch.
        bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipop.setText("Placa o #interno");
                // Hiding fabLocation1 and qr undoes what taximeter mode showed, so in bus mode
                // those buttons cannot start the location flows.
                fabLocation1.setVisibility(View.GONE);
                qr.setVisibility(View.GONE);
                fabLocation.setVisibility(View.VISIBLE);
                placa.setHint("XXXXXX");
                int paddingBottom = taxi.getPaddingBottom();
                int paddingTop=taxi.getPaddingTop();
                int paddingRight=taxi.getPaddingRight();
                int paddingLeft=taxi.getPaddingLeft();
                bus.setBackgroundResource(R.drawable.layout_shadow1);
                bus.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
                taxi.setBackgroundResource(R.drawable.layout_shadow0);
                taximetro.setBackgroundResource(R.drawable.layout_shadow0);
                taxi.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
                tipo=2;
            }
        });rutab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bus-routes screen in place of this one without changing tipo; the
                // transaction is skipped once state has been saved.
                Rutabuses rb = new Rutabuses();
                if (!isOnSaveInstanceStateCalled){
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, rb).commit();
                }
            }
        });
        // Taximeter mode shows fabLocation1 and the QR button and hides the plain query button. It
        // sets tipo to 2, the same value as bus mode, so fabLocation1 and qr take their
        // location-based branches instead of the direct taxi lookup.
        taximetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipop.setText("Placa");
                fabLocation1.setVisibility(View.VISIBLE);
                qr.setVisibility(View.VISIBLE);
                fabLocation.setVisibility(View.GONE);
                placa.setHint("AAA123");
                int paddingBottom = taxi.getPaddingBottom();
                int paddingTop=taxi.getPaddingTop();
                int paddingRight=taxi.getPaddingRight();
                int paddingLeft=taxi.getPaddingLeft();
                taximetro.setBackgroundResource(R.drawable.layout_shadow1);
                bus.setBackgroundResource(R.drawable.layout_shadow0);
                bus.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
                taxi.setBackgroundResource(R.drawable.layout_shadow0);
                taxi.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
                tipo=2;
            }
        });
        qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // tipo 1 is set only by the taxi image, so the scanner opens at once, with the
                  // mode in its arguments, only in taxi mode; in any other mode escanea becomes 1
                  // and locat opens the scanner with Lat and Long after a fix.
                  if(tipo==1) {
                  Escaner Escaner = new Escaner();
                  Bundle bundle = new Bundle();
                  bundle.putInt("tipo", tipo);
                  Escaner.setArguments(bundle);
                  if (!isOnSaveInstanceStateCalled){
                      getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Escaner).commit();
                  }
              }else{
                      escanea=1;
                      startLocationUpdates();
                  }
            }
        });
        // Sets escanea to 2 first so that if a fix is requested, locat posts plate and position to
        // the taximeter service. With tipo 1 it runs the taxi lookup directly; with any other
        // tipo, including 0, it starts location updates instead.
        fabLocation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                escanea=2;
                // The bounds allow only a length of exactly six, which with the six-character
                // filter means a full field; an empty field also falls to the alert below.
                if(placa.getText().toString().length()>5 && placa.getText().toString().length()<7){
                    if(tipo==1){
                        // A new dialog replaces the shared one so that the UI-thread handler below
                        // dismisses this very instance.
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("Consultando....");
                        pDialog.setCancelable(false);
                        pDialog.show();
                        // Android rejects network I/O on the main thread, so the request runs on a
                        // plain thread and its result is handed back with runOnUiThread.
                        new Thread() {
                            public void run() {
                                Log.e("Consultando", "Consultando....");
                                // The plate is upper-cased here and URL-encoded by leer before
                                // being appended to the service path, so "abc123" is requested as
                                // ABC123.
                                final String Resultado = leer(placa.getText().toString().toUpperCase(), "http://servicio.example:82/webservicetaxi/");
                                // If the fragment was detached while the request ran there is no
                                // activity to post to, so the result is dropped.
                                if (getActivity() == null){
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // leer returns "error" both for network failures and
                                            // for any body that is not a JSON array, so this one
                                            // branch covers both cases.
                                            if (Resultado.equals("error")) {
                                                pDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setTitle("Advertencia");
                                                builder.setIcon(R.mipmap.ic_launcher);
                                                builder.setMessage("Comprueba tu conexion a internet");
                                                builder.setPositiveButton("Aceptar", null);
                                                builder.create();
                                                builder.show();
                                            } else {
                                                JSONArray jsonArray = new JSONArray(Resultado);
                                                // A non-empty array is a match; the detail screen
                                                // receives the array under "placa" and the raw text
                                                // under three more keys.
                                                if (jsonArray.length() > 0) {
                                                    Log.e("Webser", Resultado);
                                                    pDialog.dismiss();
                                                    InformacionTaxi InformacionTaxi = new InformacionTaxi();
                                                    Bundle bundle = new Bundle();
                                                    // toString(1) re-serializes the array with one-space
                                                    // indentation, so this value differs in layout from
                                                    // the raw text stored under the other keys.
                                                    bundle.putString("placa", jsonArray.toString(1));
                                                    bundle.putString("array", Resultado);
                                                    bundle.putString("datost", Resultado);
                                                    bundle.putString("conductores", Resultado);
                                                    InformacionTaxi.setArguments(bundle);
                                                    if (!isOnSaveInstanceStateCalled){
                                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, InformacionTaxi).commit();
                                                    }
                                                } else {
                                                    // An empty array "[]" means the service found no
                                                    // taxi with that plate.
                                                    pDialog.dismiss();
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                    builder.setTitle("Advertencia");
                                                    builder.setIcon(R.mipmap.ic_launcher);
                                                    builder.setMessage("No se encuentra ningun taxi asociado a esta placa");
                                                    builder.setPositiveButton("Aceptar", null);
                                                    builder.create();
                                                    builder.show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }.start();
                }else{
                    startLocationUpdates();
                }
            }else{
                    // Shown for any length other than six, including an empty field.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Advertencia");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("Ingrese una placa valida");
                    builder.setPositiveButton("Aceptar", null);
                    builder.create();
                    builder.show();
                }

            }
        });
        // Plain query button: clears escanea, then needs a non-empty plate and a chosen mode. tipo
        // 1 queries the taxi service and tipo 2 the bus dispatch service.
        fabLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                escanea=0;
                // Only an empty field is rejected here; a plate shorter than six characters is
                // still sent, unlike with fabLocation1's exact-length test.
                if (!placa.getText().toString().equals("") && tipo != 0) {
                    // The spinner is shown before branching because tipo can only be 1 or 2 at
                    // this point, and both branches start a request.
                    pDialog = new ProgressDialog(getActivity());
                    pDialog.setMessage("Consultando....");
                    pDialog.setCancelable(false);
                    pDialog.show();

                    if (tipo == 1) {
                        new Thread() {
                            public void run() {
                                Log.e("Consultando", "Consultando....");
                                final String Resultado = leer(placa.getText().toString().toUpperCase(), "http://servicio.example:82/webservicetaxi/");
                                if (getActivity() == null){
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            if (Resultado.equals("error")) {
                                                pDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setTitle("Advertencia");
                                                builder.setIcon(R.mipmap.ic_launcher);
                                                builder.setMessage("Comprueba tu conexion a internet");
                                                builder.setPositiveButton("Aceptar", null);
                                                builder.create();
                                                builder.show();
                                            } else {
                                                JSONArray jsonArray = new JSONArray(Resultado);
                                                if (jsonArray.length() > 0) {
                                                    Log.e("Webser", Resultado);
                                                    pDialog.dismiss();
                                                    InformacionTaxi InformacionTaxi = new InformacionTaxi();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("placa", jsonArray.toString(1));
                                                    bundle.putString("array", Resultado);
                                                    bundle.putString("datost", Resultado);
                                                    bundle.putString("conductores", Resultado);
                                                    InformacionTaxi.setArguments(bundle);
                                                    if (!isOnSaveInstanceStateCalled){
                                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, InformacionTaxi).commit();
                                                    }
                                                } else {
                                                    pDialog.dismiss();
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                    builder.setTitle("Advertencia");
                                                    builder.setIcon(R.mipmap.ic_launcher);
                                                    builder.setMessage("No se encuentra ningun taxi asociado a esta placa");
                                                    builder.setPositiveButton("Aceptar", null);
                                                    builder.create();
                                                    builder.show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }.start();
                    } else if (tipo == 2) {
                        new Thread() {
                            public void run() {
                                // Unlike the taxi lookup, the bus plate or internal number is sent
                                // as typed, without upper-casing, after the placa= query key.
                                final String Resultado = leer(placa.getText().toString(), "http://servicio.example:82/files/url.php?placa=");
                                if (getActivity() == null){
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // In this flow the same "error" value is reported as
                                            // server maintenance rather than as a connection
                                            // problem.
                                            if (Resultado.equals("error")) {
                                                pDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setTitle("Advertencia");
                                                builder.setIcon(R.mipmap.ic_launcher);
                                                builder.setMessage("Servidor en mantenimiento");
                                                builder.setPositiveButton("Aceptar", null);
                                                builder.create();
                                                builder.show();
                                            } else {
                                                JSONArray jsonArray = new JSONArray(Resultado);
                                                if (jsonArray.length() > 0) {
                                                    pDialog.dismiss();
                                                    // A non-empty array goes to the bus detail screen
                                                    // under the single key "array"; an empty one means
                                                    // no bus has been dispatched with that plate.
                                                    InformacionBus InformacionBus = new InformacionBus();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("array", Resultado);
                                                    InformacionBus.setArguments(bundle);
                                                    if (!isOnSaveInstanceStateCalled){
                                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, InformacionBus).commit();
                                                    }
                                                } else {
                                                    pDialog.dismiss();
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                    builder.setTitle("Advertencia");
                                                    builder.setIcon(R.mipmap.ic_launcher);
                                                    builder.setMessage("No se ha despachado ningun bus con esta placa.");
                                                    builder.setPositiveButton("Aceptar", null);
                                                    builder.create();
                                                    builder.show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });}}.start();
                    }
                } else if (placa.getText().toString().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Advertencia");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("Ingrese una placa valida");
                    builder.setPositiveButton("Aceptar", null);
                    builder.create();
                    builder.show();
                } else if (tipo == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Advertencia");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("Seleccione un tipo de transporte");
                    builder.setPositiveButton("Aceptar", null);
                    builder.create();
                    builder.show();
                }
            }
        });
    }
    /**
     * Runs the same taxi lookup as the buttons for any url and value. It dismisses pDialog on each
     * handled outcome but never shows it, so the caller shows the dialog first.
     */
    public void buscartaxi(final String url,final String dato){
        new Thread() {
            public void run() {
                // leer appends the URL-encoded dato straight after url, so url has to end where
                // the value belongs, e.g. with a trailing slash or a query key and =.
                final String Resultado = leer(dato, url);
                if (getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (Resultado.equals("error")) {
                                pDialog.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Advertencia");
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setMessage("Comprueba tu conexion a internet");
                                builder.setPositiveButton("Aceptar", null);
                                builder.create();
                                builder.show();
                            } else {
                                JSONArray jsonArray = new JSONArray(Resultado);
                                if (jsonArray.length() > 0) {
                                    Log.e("Webser", Resultado);
                                    pDialog.dismiss();
                                    InformacionTaxi InformacionTaxi = new InformacionTaxi();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("placa", jsonArray.toString(1));
                                    bundle.putString("array", Resultado);
                                    bundle.putString("datost", Resultado);
                                    bundle.putString("conductores", Resultado);
                                    InformacionTaxi.setArguments(bundle);
                                    if (!isOnSaveInstanceStateCalled){
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, InformacionTaxi).commit();
                                    }
                                } else {
                                    pDialog.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Advertencia");
                                    builder.setIcon(R.mipmap.ic_launcher);
                                    builder.setMessage("No se encuentra ningun taxi asociado a esta placa");
                                    builder.setPositiveButton("Aceptar", null);
                                    builder.create();
                                    builder.show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * Shows a spinner, builds a high-accuracy request and asks the settings client whether the
     * device can meet it. On success locat starts listening. If the user can fix the settings, a
     * system dialog is launched and its result comes back through onActivityResult; otherwise the
     * GPS alert is shown.
     */
    protected void startLocationUpdates() {
        // Skipping a new dialog while one is showing keeps a single spinner when this is
        // re-entered from onActivityResult or from the alert's Activar button.
        if(!pDialog.isShowing()) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Buscando Ubicacion...");
            pDialog.setCancelable(false);
            pDialog.setMax(100);
            pDialog.show();
        }
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for updates every 100 ms and accepts them as little as 1 ms apart; locat removes
        // the callback after the first fix, so these values only speed up that first result.
        mLocationRequest.setInterval(100);
        mLocationRequest.setFastestInterval(1);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(
                getActivity().getApplicationContext());
        // The check is asynchronous; the listener below runs when it completes.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as ApiException, whose status code picks
                    // the branch below.
                    task.getResult(ApiException.class);
                    // All location settings are satisfied. The client can initialize
                    // location requests here.
                    locat();
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(
                                        getActivity(),
                                        REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                // If the exception is not resolvable or its dialog cannot be
                                // launched, the manual alert is the fallback.
                                showSettingsAlert();
                            }
                            break;
                        default:
                            // Any other status code goes straight to the manual alert.
                            showSettingsAlert();
                    }
                }
            }
        });
    }
    /**
     * Handles only REQUEST_CHECK_SETTINGS. After the user accepts the settings change, the whole
     * check runs again and now reaches locat; after a refusal the spinner is closed and the alert
     * offers another try. Other request and result codes are only logged.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("onActivityResult()", Integer.toString(resultCode));
        Log.d("Request()", Integer.toString(requestCode));
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;

                    case Activity.RESULT_CANCELED:
                        pDialog.dismiss();
                        showSettingsAlert();
                        break;
                }
                break;
        }
    }
    /**
     * Closes any spinner first so the alert is not hidden behind it. The alert cannot be
     * cancelled, so the user must choose: Activar restarts the settings check and Cancelar just
     * closes it.
     */
    public void showSettingsAlert() {
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
        // Setting Dialog Title
        alertDialog.setTitle("GPS Desactivado");
        // Setting Dialog Message
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Es necesario activar la ubicacion para poder conectarse al taximetro");
        // On pressing the activate button
        alertDialog.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startLocationUpdates();
            }
        });
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Registers the shared request with the fused provider and acts only on the first fix. A
     * missing location permission surfaces as SecurityException; the spinner is then closed and
     * nothing else happens.
     */
    public void locat() {
        try {
            FusedLocationProviderClient client= LocationServices.getFusedLocationProviderClient(
                    getActivity().getApplicationContext());
            // Assigning the callback to mLocationCallback inside the call lets onDestroy remove it
            // if the fragment goes away first. Looper.myLooper() delivers results on the calling
            // thread; here that is the settings task's completion listener, which runs on the main
            // thread, so the callback can touch views directly.
            client.requestLocationUpdates(mLocationRequest, mLocationCallback = new LocationCallback() {

                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            // getLastLocation gives the newest fix in the delivered batch.
                            Location location = locationResult.getLastLocation();
                            // Joins latitude and longitude with a comma, e.g. 1.5 and -2.25 give
                            // "1.5,-2.25".
                            Latlong = (String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
                            Log.e("LatLong", String.valueOf(location.getLatitude()) + "," + String.valueOf
                                    (location.getLongitude()));
                            // Removing the callback on the first result turns the stream into a
                            // single fix, so later updates cannot repeat the navigation or the
                            // POST.
                            LocationServices.getFusedLocationProviderClient(
                                    getActivity().getApplicationContext()).removeLocationUpdates(this);
                            lat = String.valueOf(location.getLatitude());
                            lng = String.valueOf(location.getLongitude());
                            pDialog.dismiss();
                            // escanea was set by the button that started the flow: 1 by qr, 2 by
                            // fabLocation1; with 0 nothing more happens after the spinner closes.
                            if(escanea==1){
                                Escaner Escaner = new Escaner();
                                Bundle bundle = new Bundle();
                                bundle.putString("Lat", String.valueOf(location.getLatitude()));
                                bundle.putString("Long", String.valueOf(location.getLongitude()));
                                Escaner.setArguments(bundle);
                                if (!isOnSaveInstanceStateCalled){
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Escaner).commit();
                                }
                            }else if(escanea==2){
                                // A new dialog replaces the closed location spinner while the
                                // position is being synced.
                                pDialog = new ProgressDialog(getActivity());
                                pDialog.setMessage("Sincronizando....");
                                pDialog.setCancelable(false);
                                pDialog.show();
                                new Thread() {
                                    public void run() {
                                        // onInsert2 posts plate, latitude and longitude and
                                        // returns the trimmed body only when it is an integer or a
                                        // JSON array, and "error" otherwise.
                                        final String Resultado = onInsert2(placa.getText().toString().toUpperCase(), lat, lng);
                                        if (getActivity() == null){
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    // On error the screen is reset by swapping in a
                                                    // fresh instance of this fragment, and the alert is
                                                    // then shown on top.
                                                    if (Resultado.equals("error")) {
                                                        pDialog.dismiss();
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                        builder.setTitle("Advertencia");
                                                        builder.setIcon(R.mipmap.ic_launcher);
                                                        builder.setMessage("Compruebe la conexion a internet");
                                                        TransportePublico TransportePublico = new TransportePublico();
                                                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content_frame, TransportePublico).commit();
                                                        builder.create();
                                                        builder.show();
                                                    } else if(isjson(Resultado)) {
                                                        JSONArray jsonArray = new JSONArray(Resultado);

                                                        if (jsonArray.length() > 0) {
                                                            pDialog.dismiss();
                                                            BlankFragment BlankFragment = new BlankFragment();
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("array", Resultado);
                                                            BlankFragment.setArguments(bundle);
                                                            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content_frame, BlankFragment).commit();
                                                        }else{
                                                            pDialog.dismiss();
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                            builder.setTitle("Advertencia");
                                                            builder.setIcon(R.mipmap.ic_launcher);
                                                            builder.setMessage("El vehiculo actual no tiene ninguna carrera activa.");
                                                            TransportePublico TransportePublico = new TransportePublico();
                                                            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content_frame, TransportePublico).commit();
                                                            builder.create();
                                                            builder.show();
                                                        }
                                                    } else if(isInteger(Resultado)){
                                                        pDialog.dismiss();
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                        builder.setTitle("Advertencia");
                                                        builder.setIcon(R.mipmap.ic_launcher);
                                                        builder.setMessage("El taxi al cual desea conectarse no se encuentra dentro del rango de 5 metros de su ubicacion actual.")
                                                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                                        TransportePublico TransportePublico = new TransportePublico();
                                                                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content_frame, TransportePublico).commit();
                                                                    }
                                                                });
                                                        builder.create();
                                                        builder.show();
                                                    }else {
                                                        // Any other text gets the connection alert, with the
                                                        // same reset on Aceptar.
                                                        pDialog.dismiss();
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                        builder.setTitle("Advertencia");
                                                        builder.setIcon(R.mipmap.ic_launcher);
                                                        builder.setMessage("Compruebe su conexion a internet")
                                                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                                        TransportePublico TransportePublico = new TransportePublico();
                                                                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content_frame, TransportePublico).commit();
                                                                    }
                                                                });
                                                        builder.create();
                                                        builder.show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }.start();
                            }
                        }
                    },
                    Looper.myLooper());
        } catch (SecurityException e) {
            pDialog.dismiss();
        }
    }
    /**
     * True only when Integer.parseInt accepts the whole string: "42" and "-7" pass, while " 42"
     * (leading space), "4.2", "" and "3000000000" (beyond int range) fail; null also returns
     * false.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch(NumberFormatException | NullPointerException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }
    /**
     * Accepts only JSON arrays: "[]" and "[{\"a\":1}]" pass, while an object such as "{\"a\":1}"
     * or plain text fails and the parse error is logged. The parsed array is discarded, so callers
     * parse the text again.
     */
    public boolean isjson(String algo){
        try {
            new JSONArray(algo);
            return true;
        } catch (JSONException e) {
            Log.e("Error",""+e);
            return false;
        }
    }
    /**
     * Sends a form-encoded UTF-8 POST with the fields lat, long and placa, and must run off the
     * main thread. It returns the trimmed body when that is an integer or a JSON array, and
     * "error" for other bodies and for encoding, protocol or I/O failures, so callers branch on
     * those three shapes.
     */
    private String onInsert2(String placa, String lat, String lng) {
        // A new client is built on each call, so no connection state carries over between syncs.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost PostServidor = new HttpPost("http://servicio.example:82/files/taximetro/ciudadano.php");
        List<NameValuePair> paramss = new ArrayList<NameValuePair>();
        paramss.add(new BasicNameValuePair("lat", lat));
        paramss.add(new BasicNameValuePair("long", lng));
        paramss.add(new BasicNameValuePair("placa", placa));
        try {
            // Añadimos todos los parámetros que vamos a enviar
            PostServidor.setEntity(new UrlEncodedFormEntity(paramss, HTTP.UTF_8));
            // Ejecutamos el servicio
            HttpResponse resp = httpClient.execute(PostServidor);
            // Obtenemos la respuesta HTTP
            HttpEntity entity = resp.getEntity();
            // The body is trimmed before the tests, so e.g. "3\n" counts as the integer 3 and is
            // returned as "3".
            String html = EntityUtils.toString(entity,"UTF-8");
            Log.e("Res", html);
            // Solo se aceptan respuestas numericas o arreglos JSON
            if(isInteger(html.trim()) || isjson(html.trim())) {
                return html.trim();
            }else {
                return "error";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            return "error";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "error";
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        }
    }
    /**
     * Blocking GET to identificador followed by the URL-encoded dato; returns the body only if it
     * parses as a JSON array, else "error". Run it off the main thread.
     */
    public String leer(String dato, String identificador) {
        String resul = "";
        org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        // The single-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into +, e.g. "ABC 12" becomes "ABC+12".
        HttpGet httpGet = new HttpGet(identificador + URLEncoder.encode(dato));
        // Preset before the request so that a swallowed exception leaves "error" as the result.
        resul = "error";
        try {
            org.apache.http.HttpResponse response = httpClient.execute(httpGet,
                    localContext);
            org.apache.http.HttpEntity entity = response.getEntity();
            resul = org.apache.http.util.EntityUtils.toString(entity, HTTP.UTF_8);
        } catch (Exception e) {
        }
        // Solo se aceptan arreglos JSON
        if (!isjson(resul)) {
            // A literal body "error" would also fail the array test, so callers can compare
            // against "error" without confusing it with real data.
            resul = "error";
        }
        return resul;
    }
    /**
     * Unregisters the location callback so a fix arriving after destruction does not run the
     * navigation code on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationCallback != null) {
            LocationServices.getFusedLocationProviderClient(getActivity().getApplicationContext()).removeLocationUpdates(mLocationCallback);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isOnSaveInstanceStateCalled = true;
    }
    /**
     * Clears the saved-state flag so guarded transactions run again. It then makes the root view
     * focusable and focused so its key listener gets the back key. Back on key-up replaces this
     * screen with Menu1 and returns true to consume the event; any other key event returns false
     * and is passed on.
     */
    @Override
    public void onResume() {
        super.onResume();
        isOnSaveInstanceStateCalled = false;
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Menu1 menu = new Menu1();
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content_frame, menu).commit();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
    /**
     * Forwards a URI to the host through the listener captured in onAttach; does nothing once
     * onDetach has cleared it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * Fails fast with a RuntimeException when the host does not implement
     * OnFragmentInteractionListener, rather than failing later in onButtonPressed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Contract the host activity must implement to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
