/*
 * Fragment screen that takes a plate or ID number, runs one of four lookups chosen by tapping an
 * image, and shows the result in dialogs or in a follow-up fragment. Tapping an image sets tipo
 * and reshapes the input field. The consult button then validates the text, shows a progress
 * dialog and starts a background thread that calls one of the leer methods over HTTP, posting back
 * to the UI thread to parse the JSON reply. The tipo 2 path chains leer with two SOAP calls,
 * calculate then calculate2, through AsyncCallWS and AsyncCallWS2, collecting counts and JSON text
 * in shared fields that are finally handed to InformacionMultas. Saved plates go to the local
 * DataBaseManager, and the tipo 4 path first inspects the files directory path and may end the
 * process.
 */
package co.gov.drarira.villamov;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The host context must implement OnFragmentInteractionListener, or onAttach throws. initUI also
 * casts the activity to inicio, so this fragment only works inside such a host.
 */
public class TransportePrivado extends Fragment {
    private OnFragmentInteractionListener mListener;
    /**
     * Tag for the log lines written by the SOAP calls and the AsyncTask steps.
     */
    private String TAG = "Vik";
    private ProgressDialog pDialog;
    private String mParam1,mParam2;
    /**
     * True between onSaveInstanceState and the next onResume. AsyncCallWS2 skips its fragment
     * transaction while it is set, because committing after state has been saved throws
     * IllegalStateException.
     */
    private boolean isOnSaveInstanceStateCalled=false;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Selected query kind: 0 until an image is tapped, then 1 for pico, 2 for comparendo, 3 for
     * patios and 4 for poligono. The consult button branches on this value.
     */
    int tipo=0;
    EditText placa,placa1;
    Cursor cursor;
    private DataBaseManager manager;
    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * Both SOAP endpoints take their base from the villamov.soap system property when it is set,
     * and fall back to a fixed host otherwise. The property is read once, when the class is
     * initialised, so setting it later has no effect.
     */
    private static String URL = System.getProperty("villamov.soap", "http://203.0.113.10:8095") + "/WSDetalleMoroso.asmx?WSDL";
    private static String SOAP_ACTION = "http://tempuri.org/DetalleMoroso";
    private static String METHOD_NAME = "DetalleMoroso";
    private static String ANAMESPACE = "http://tempuri.org/";
    private static String AURL = System.getProperty("villamov.soap", "http://203.0.113.10:8095") + "/WSDetalleComp.asmx?WSDL";
    private static String ASOAP_ACTION = "http://tempuri.org/DetalleComparendo";
    private static String AMETHOD_NAME = "DetalleComparendo";
    /**
     * multas, comparendos and cobroco hold JSON array text from calculate, calculate2 and leer or
     * leer5. They live as long as the fragment and are passed together to InformacionMultas.
     */
    private String multas;
    private String comparendos;
    private String cobroco;
    /**
     * Row counts matching multas, comparendos and cobroco. calculate and calculate2 overwrite
     * theirs only when a call succeeds, so after a failure they keep the previous query's value.
     */
    int rinf;
    int rcomp;
    int rcobro;
    /**
     * Numeric plate digit derived in the tipo 1 path. It is read later by the schedule thread
     * through leer3 and by guardar, so it must be set before that thread starts.
     */
    int udigito=0;
    Button consulta,consulta1;
    Button tusplacas;
    Button codigoqr;
    /**
     * Sent as the version query parameter, and only by leer5.
     */
    int versionCode = 64;
    /**
     * Filled once in initUI from func and appended as idapp to every HTTP GET built by the leer
     * methods.
     */
    String id_app;
    /**
     * Any files-directory path that contains this text makes checkAppCloning end the process.
     */
    private static final String DUAL_APP_ID_999 = "999";

    private static final char DOT = '.';
    /**
     * Highest number of dots allowed in the files-directory path; a path with more is handled like
     * the marker case. getDotCount stops counting once it passes this value.
     */
    private static final int APP_PACKAGE_DOT_COUNT = 3;

    funciones func;

    /**
     * The arguments are stored in a Bundle so they survive re-creation; onCreate reads them back
     * into mParam1 and mParam2.
     */
    public static TransportePrivado newInstance(String param1, String param2) {
        TransportePrivado fragment = new TransportePrivado();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs an empty public constructor to re-create the fragment from saved state;
     * pass arguments through newInstance instead.
     */
    public TransportePrivado() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =inflater.inflate(R.layout.fragment_transporte_privado, container, false);
        setHasOptionsMenu(true);
        initUI(view);
        return view;
    }

    /**
     * Must run after inflation, since it looks up views in view and creates the DataBaseManager
     * that tusplacas and guardar use. The host is cast to inicio, so any other activity type
     * throws ClassCastException here.
     */
    private void initUI(View view) {
        inicio activity=(inicio) getActivity();
        activity.setDrawerState(true);
        activity.esconder2();
        manager = new DataBaseManager(getActivity());
        placa=view.findViewById(R.id.editText5);
        // Only ASCII letters and digits are accepted as typed keys.
        placa.setKeyListener(DigitsKeyListener.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890"));
        consulta = view.findViewById(R.id.consultarp);
        tusplacas = view.findViewById(R.id.tusplacas);
        final ImageView pico=view.findViewById(R.id.imageView13);
        final ImageView comparendo=view.findViewById(R.id.imageView14);
        final ImageView poligono=view.findViewById(R.id.poligono);
        final ImageView patios=view.findViewById(R.id.patios);
        func = new funciones();
        // Fetched once per view creation; every leer method appends it to its request.
        id_app = func.getOneSignalUserID();
        // Each of the four image listeners highlights its own image with layout_shadow1 and resets
        // the other three to layout_shadow0, so at most one looks selected. It then sets tipo and
        // reconfigures placa for that kind of query.
        poligono.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // setBackgroundResource can replace a view's padding with the drawable's own
                // padding, so the current padding is read first and reapplied after each
                // background change.
                int bottom =poligono.getPaddingBottom();
                int top = poligono.getPaddingTop();
                int right = poligono.getPaddingRight();
                int left = poligono.getPaddingLeft();
                poligono.setBackgroundResource(R.drawable.layout_shadow1);
                poligono.setPadding(left,top,right, bottom);
                comparendo.setBackgroundResource(R.drawable.layout_shadow0);
                comparendo.setPadding(left,top,right, bottom);
                pico.setBackgroundResource(R.drawable.layout_shadow0);
                pico.setPadding(left,top,right, bottom);
                patios.setBackgroundResource(R.drawable.layout_shadow0);
                patios.setPadding(left,top,right, bottom);
                // tipo 4 queries by plate through leer5. It uses the same text input and
                // six-character limit as the patios and pico modes.
                tipo=4;
                placa.setHint("Placa");
                placa.setText(null);
                placa.setInputType(InputType.TYPE_CLASS_TEXT);
                // setFilters replaces the whole filter array, so leaving the 13-character Cedula
                // mode really returns to a limit of 6. The text was cleared just before, so no old
                // input longer than the new limit remains.
                placa.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});

            }
        });
        patios.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                int bottom =patios.getPaddingBottom();
                int top = patios.getPaddingTop();
                int right = patios.getPaddingRight();
                int left = patios.getPaddingLeft();
                patios.setBackgroundResource(R.drawable.layout_shadow1);
                patios.setPadding(left,top,right, bottom);
                comparendo.setBackgroundResource(R.drawable.layout_shadow0);
                comparendo.setPadding(left,top,right, bottom);
                pico.setBackgroundResource(R.drawable.layout_shadow0);
                pico.setPadding(left,top,right, bottom);
                poligono.setBackgroundResource(R.drawable.layout_shadow0);
                poligono.setPadding(left,top,right, bottom);
                // tipo 3 queries by plate through leer4.
                tipo=3;
                placa.setHint("Placa");
                placa.setText(null);
                placa.setInputType(InputType.TYPE_CLASS_TEXT);
                placa.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});

            }
        });
        pico.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                int bottom = pico.getPaddingBottom();
                int top = pico.getPaddingTop();
                int right = pico.getPaddingRight();
                int left = pico.getPaddingLeft();
                pico.setBackgroundResource(R.drawable.layout_shadow1);
                pico.setPadding(left,top,right, bottom);
                comparendo.setBackgroundResource(R.drawable.layout_shadow0);
                comparendo.setPadding(left,top,right, bottom);
                patios.setBackgroundResource(R.drawable.layout_shadow0);
                patios.setPadding(left,top,right, bottom);
                poligono.setBackgroundResource(R.drawable.layout_shadow0);
                poligono.setPadding(left,top,right, bottom);
                // tipo 1 queries by plate through leer2 and, depending on its reply, then leer3.
                tipo=1;
                placa.setHint("Placa");
                placa.setText(null);
                placa.setInputType(InputType.TYPE_CLASS_TEXT);
                placa.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
            }
        });
        comparendo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The padding is read from pico rather than comparendo and applied to all four
                // images, so the images are expected to share the same padding.
                int bottom = pico.getPaddingBottom();
                int top = pico.getPaddingTop();
                int right = pico.getPaddingRight();
                int left = pico.getPaddingLeft();
                pico.setBackgroundResource(R.drawable.layout_shadow0);
                pico.setPadding(left,top,right, bottom);
                comparendo.setBackgroundResource(R.drawable.layout_shadow1);
                comparendo.setPadding(left,top,right, bottom);
                patios.setBackgroundResource(R.drawable.layout_shadow0);
                patios.setPadding(left,top,right, bottom);
                poligono.setBackgroundResource(R.drawable.layout_shadow0);
                poligono.setPadding(left,top,right, bottom);
                // tipo 2 switches to a numeric Cedula field of up to 13 digits. Its query goes to
                // leer and then to the two SOAP calls.
                tipo=2;
                placa.setText(null);
                placa.setHint("Cedula");
                placa.setInputType(InputType.TYPE_CLASS_NUMBER);
                placa.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});
            }
        });
        tusplacas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row count is needed, so the cursor is closed at once. With zero saved
                // plates an alert is shown instead of opening the placas fragment.
                cursor = manager.cargarCursorContactos();
                int guardadas = cursor.getCount();
                cursor.close();
                if (guardadas == 0){
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Alerta");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("No tiene ninguna placa guardada");
                    alert.setPositiveButton("Aceptar",null);
                    alert.create();
                    alert.show();
                }
                else {
                    // The placas fragment receives a fixed texto argument and replaces
                    // content_frame. The transaction is not added to the back stack.
                    Fragment inicioF = new placas();
                    Bundle bundle = new Bundle();
                    bundle.putString("texto", "prueba");
                    inicioF.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame,inicioF).commit();
                }

            }
        });
        consulta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured before validation. The tipo 1 thread re-reads placa for its
                // request but uses this captured copy to derive udigito.
                final String placas = placa.getText().toString();
                // The keyboard is hidden before any alert or progress dialog appears.
                hideKeyboard(v);
                // Checks run in order and stop at the first failure: no type chosen, empty text,
                // any space, then at least five characters for tipo 1, 3 and 4. tipo 2 has no
                // minimum length. For example, tipo 3 with "AB12" passes the first three checks
                // and fails the length check.
                if (tipo==0){
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Advertencia");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("Seleccione un tipo de consulta");
                    alert.setPositiveButton("Aceptar",null);
                    alert.create();
                    alert.show();
                }
                else if (placas.equals("")){
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Advertencia");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("El campo no puede estar vacio");
                    alert.setPositiveButton("Aceptar",null);
                    alert.create();
                    alert.show();
                }
                else if (placas.contains(" ")){
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Advertencia");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("El campo no puede contener espacios en blanco");
                    alert.setPositiveButton("Aceptar",null);
                    alert.create();
                    alert.show();
                }
                else if (tipo==1 && placas.length()<5){
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Advertencia");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("Ingrese una placa valida");
                    alert.setPositiveButton("Aceptar",null);
                    alert.create();
                    alert.show();
                }
                else if ((tipo==4 || tipo==3)&& placas.length()<5) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Advertencia");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("Ingrese una placa valida");
                    alert.setPositiveButton("Aceptar",null);
                    alert.create();
                    alert.show();
                }
                else if (tipo==1) {
                    // The progress dialog cannot be cancelled, so each outcome below has to
                    // dismiss pDialog. pDialog is a field, so a new query replaces the reference.
                    pDialog = new ProgressDialog(getActivity());
                    pDialog.setMessage("Consultando....");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    // Network I/O runs on a plain thread because Android throws
                    // NetworkOnMainThreadException for it on the main thread. Results are posted
                    // back with runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                        // leer2 receives the upper-cased plate, and its reply decides whether the
                        // schedule lookup goes ahead.
                        final String Resultado = leer2(placa.getText().toString().toUpperCase());

                            // If the fragment was detached while the request ran, getActivity
                            // returns null and the UI update is skipped.
                            if (getActivity() == null)
                                return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            // The schedule lookup only proceeds when leer2 returns "error" or
                            // empty text. Any other reply is logged and shown as it is in an
                            // Excepción alert.
                            if (Resultado.equals("error") || Resultado.equals("")) {
                                try {

                                    // pp records which character gave the digit: 2 when the sixth
                                    // character parses, 1 when the fifth is used. For "ABC123",
                                    // substring(5) is "3", so udigito=3 and pp=2. For "ABC12D",
                                    // parsing "D" fails, so the fifth character "2" gives
                                    // udigito=2 and pp=1. A five-character "ABC12" also gives 2
                                    // with pp=1. A non-digit in the fifth place throws
                                    // NumberFormatException, which the outer catch handles.
                                    int pp=0;
                                    if (placas.length()==6) {
                                        try {
                                            udigito=Integer.parseInt(placas.substring(5));
                                            pp=2;
                                        }
                                        catch (Exception e){
                                            udigito=Integer.parseInt(placas.substring(4,5));
                                            pp=1;
                                        }
                                    }
                                    else if (placas.length()==5) {
                                        udigito=Integer.parseInt(placas.substring(4,5));
                                        pp=1;
                                    }
                                    // pp=1 shows the moto toast and pp=2 the carro toast. pp stays
                                    // 0 only for lengths other than 5 or 6, which validation and
                                    // the six-character filter rule out.
                                    if (pp==1) {
                                        Toast.makeText(getActivity(), "La placa corresponde a una moto", Toast.LENGTH_SHORT).show();
                                    }else if (pp==2)
                                    {
                                        Toast.makeText(getActivity(), "La placa corresponde a un carro", Toast.LENGTH_SHORT).show();
                                    }

                                    // A second thread fetches the schedule for udigito. It starts
                                    // after the toast and keeps pDialog showing until its reply
                                    // arrives.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            final String schedule = leer3(udigito);
                                            if (getActivity() == null)
                                                return;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A reply of "error" only closes the progress
                                                    // dialog, with no message.
                                                    if (!schedule.equals("error")){
                                                        pDialog.dismiss();

                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                                        // The custom layout is inflated into a FrameLayout
                                                        // that is already set as the dialog's view, using
                                                        // the dialog's own inflater.
                                                        final FrameLayout frameView = new FrameLayout(getActivity());
                                                        builder.setView(frameView);

                                                        final AlertDialog alertDialog = builder.create();
                                                        LayoutInflater inflater = alertDialog.getLayoutInflater();
                                                        final View dialoglayout = inflater.inflate(R.layout.custom_dialog, frameView);

                                                        TextView placas2 = dialoglayout.findViewById(R.id.textView6);
                                                        final TextView dia = dialoglayout.findViewById(R.id.textView8);
                                                        final TextView horario = dialoglayout.findViewById(R.id.textView10);
                                                        final TextView zona = dialoglayout.findViewById(R.id.textView11);
                                                        Button close = dialoglayout.findViewById(R.id.button4);
                                                        Button guardar = dialoglayout.findViewById(R.id.button3);

                                                        placas2.setText(placa.getText().toString().toUpperCase());

                                                        try {
                                                            Log.d("json", schedule);
                                                            JSONArray jsonArrayp = new JSONArray(schedule);
                                                            // Only the first array element is shown. An empty
                                                            // array leaves the dialog unshown, and the same
                                                            // fields are read again to build the values that
                                                            // guardar stores.
                                                            if (jsonArrayp.length() > 0) {
                                                                dia.setText(jsonArrayp.getJSONObject(0).getString("dia"));
                                                                horario.setText(jsonArrayp.getJSONObject(0).getString("horario"));
                                                                zona.setText(jsonArrayp.getJSONObject(0).getString("zona"));
                                                                alertDialog.show();
                                                                final String dd = jsonArrayp.getJSONObject(0).getString("dia");
                                                                // lst joins horario and zona with a newline and is
                                                                // stored in guardar's zona argument.
                                                                final String lst = jsonArrayp.getJSONObject(0).getString("horario") + "\n" + jsonArrayp.getJSONObject(0).getString("zona");

                                                                close.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        alertDialog.dismiss();
                                                                    }
                                                                });
                                                                guardar.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        alertDialog.dismiss();
                                                                        // Saving is followed by the protected-apps prompt,
                                                                        // which checks its own stored preference and may
                                                                        // show nothing.
                                                                        guardar(dd, udigito, lst);
                                                                        ifHuaweiAlert();
                                                                    }
                                                                });
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    else {
                                                        pDialog.dismiss();
                                                    }
                                                }
                                            });

                                        }
                                    }.start();


                                } catch (Exception e) {
                                    // Reached when the plate digit cannot be parsed. The progress
                                    // dialog is closed and a toast asks for a valid plate.
                                    pDialog.dismiss();
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Ingresa un placa valida", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Log.e("Resultado pp", Resultado);
                                pDialog.dismiss();
                                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                alert.setTitle("Excepción");
                                alert.setIcon(R.mipmap.ic_launcher);
                                alert.setMessage(Resultado);
                                alert.setPositiveButton("Aceptar", null);
                                alert.create();
                                alert.show();
                            }

                    }
                    });
                }
               }.start();
              }
            else if (tipo==2){
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Consultando....");
                pDialog.setCancelable(false);
                pDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        // tipo 2 sends the text as typed, without upper-casing.
                        final String Resultado = leer(placa.getText().toString());

                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (Resultado.equals("error")){
                                        pDialog.dismiss();
                                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                        alert.setTitle("Advertencia");
                                        alert.setIcon(R.mipmap.ic_launcher);
                                        alert.setMessage("Comprueba tu conexion a internet");
                                        alert.setPositiveButton("Aceptar",null);
                                        alert.create();
                                        alert.show();
                                    }
                                    else {
                                        // A JSON array reply becomes cobroco, and its length
                                        // becomes rcobro. The progress dialog stays open while
                                        // AsyncCallWS runs the SOAP queries. A reply that is not
                                        // an array lands in the catch below.
                                        JSONArray jsonArray = new JSONArray(Resultado);
                                        rcobro = jsonArray.length();
                                        cobroco = Resultado;
                                        // AsyncTask.execute must be called on the UI thread, which
                                        // is why it runs inside runOnUiThread. The chain continues
                                        // in AsyncCallWS.onPostExecute.
                                        new AsyncCallWS().execute(placa.getText().toString());
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pDialog.dismiss();
                                    new AlertDialog.Builder(getActivity()).setTitle("Advertencia").setIcon(R.mipmap.ic_launcher).setMessage("Comprueba tu conexion a internet").setPositiveButton("Aceptar", null).show();
                                }

                            }
                        });
                    }
                }.start();
            }
            else if (tipo==3){
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Consultando....");
                pDialog.setCancelable(false);
                pDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        final String Resultado = leer4(placa.getText().toString());

                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("Resultado",Resultado);
                                    // There are three outcomes: "error" gives a connection alert,
                                    // empty text gives the not-retained message, and anything else
                                    // is parsed as a JSON array.
                                    if (Resultado.equals("error")){
                                        pDialog.dismiss();
                                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                        alert.setTitle("Advertencia");
                                        alert.setIcon(R.mipmap.ic_launcher);
                                        alert.setMessage("Comprueba tu conexion a internet");
                                        alert.setPositiveButton("Aceptar", null);
                                        alert.create();
                                        alert.show();
                                    }
                                    else if (Resultado.equals("")){
                                        pDialog.dismiss();
                                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                        alert.setTitle("Advertencia");
                                        alert.setIcon(R.mipmap.ic_launcher);
                                        alert.setMessage("El vehiculo ingresado no se encuentra retenido en la base de datos de patios, tenga en cuenta que la informacion aqui suministrada se actualiza tres veces en el dia, intentelo mas tarde.");
                                        alert.setPositiveButton("Aceptar", null);
                                        alert.create();
                                        alert.show();
                                    }
                                    else {
                                        pDialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                        final FrameLayout frameView = new FrameLayout(getActivity());
                                        builder.setView(frameView);

                                        final AlertDialog alertDialog = builder.create();
                                        LayoutInflater inflater = alertDialog.getLayoutInflater();
                                        final View dialoglayout = inflater.inflate(R.layout.custom_patios, frameView);

                                        TextView placa1 = dialoglayout.findViewById(R.id.textView6);
                                        TextView dias = dialoglayout.findViewById(R.id.textView8);
                                        Button close = dialoglayout.findViewById(R.id.button4);
                                        Button guardar2 = dialoglayout.findViewById(R.id.button3);

                                        placa1.setText(placa.getText().toString().toUpperCase());

                                        // Array items are read by position: item 0 is shown as the
                                        // retention date, item 2 as days elapsed and item 7 as the
                                        // amount owed. The reply therefore needs at least eight
                                        // items, or getString throws JSONException and the outer
                                        // catch shows the connection alert.
                                        JSONArray jsonArray = new JSONArray(Resultado);
                                        if (jsonArray.length()>0){
                                            dias.setText("El vehículo de placa "+placa.getText().toString().toUpperCase()+" se encuentra retenido desde el dia "+jsonArray.getString(0) +" y han transcurrido "+jsonArray.getString(2)+" dias hasta el dia de hoy, el valor aproximado que se adeuda es de $"+ jsonArray.getString(7)+".");
                                        }
                                        else{
                                            dias.setText("El vehiculo ingresado no se encuentra retenido en la base de datos de patios, tenga en cuenta que la informacion aqui suministrada se actualiza tres veces en el dia, intentelo mas tarde.");
                                        }

                                        alertDialog.show();
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        // This button only closes the dialog; nothing is saved in
                                        // the patios path.
                                        guardar2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    pDialog.dismiss();
                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle("Advertencia");
                                    alert.setIcon(R.mipmap.ic_launcher);
                                    alert.setMessage("Comprueba tu conexion a internet");
                                    alert.setPositiveButton("Aceptar", null);
                                    alert.create();
                                    alert.show();
                                }

                            }
                        });
                    }
                }.start();
            }
            else if (tipo==4) {
                // Runs before any request. If the files path matches either check, the process
                // ends and nothing below runs.
                checkAppCloning();
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Consultando....");
                pDialog.setCancelable(false);
                pDialog.show();

                new Thread() {
                    @Override
                    public void run() {
                        // leer5 receives the text as typed.
                        final String Resultado = leer5(placa.getText().toString());

                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (Resultado.equals("error")) {
                                        pDialog.dismiss();
                                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                        alert.setTitle("Advertencia");
                                        alert.setIcon(R.mipmap.ic_launcher);
                                        alert.setMessage("Comprueba tu conexion a internet");
                                        alert.setPositiveButton("Aceptar", null);
                                        alert.create();
                                        alert.show();
                                    } else {
                                        // The dialog is dismissed before parsing, so a
                                        // JSONException here leaves no alert, only a stack trace.
                                        pDialog.dismiss();
                                        JSONArray jsonArray = new JSONArray(Resultado);
                                        // This overwrites the same rcobro and cobroco fields that
                                        // the tipo 2 path fills.
                                        rcobro = jsonArray.length();

                                        cobroco = Resultado;

                                        if (rcobro > 0) {
                                            Log.d("Resultado", Resultado);
                                            pDialog.dismiss();


                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                            final FrameLayout frameView = new FrameLayout(getActivity());
                                            builder.setView(frameView);

                                            final AlertDialog alertDialog = builder.create();
                                            LayoutInflater inflater = alertDialog.getLayoutInflater();
                                            final View dialoglayout = inflater.inflate(R.layout.custom_soat, frameView);

                                            TextView placas2 = dialoglayout.findViewById(R.id.textView6);
                                            final TextView soat = dialoglayout.findViewById(R.id.textView10);
                                            final TextView soat_estado = dialoglayout.findViewById(R.id.textView11);
                                            final TextView cda = dialoglayout.findViewById(R.id.textView13);
                                            final TextView cda_estado = dialoglayout.findViewById(R.id.textView14);
                                            final TextView marca = dialoglayout.findViewById(R.id.textView8);
                                            Button close = dialoglayout.findViewById(R.id.button4);

                                            placas2.setText(placa.getText().toString().toUpperCase());

                                            try {
                                                Log.d("json", Resultado);
                                                // The text is parsed a second time, but only its
                                                // length is checked. The values are read from
                                                // element 0 of the first array.
                                                JSONArray jsonArrayp = new JSONArray(Resultado);

                                                if (jsonArrayp.length() > 0) {

                                                    soat.setText("F. Vencimiento: " + jsonArray.getJSONObject(0).getString("SOAT"));
                                                    soat_estado.setText("Estado: " + jsonArray.getJSONObject(0).getString("SOAT_ESTADO"));
                                                    cda.setText("F. Vencimiento: " + jsonArray.getJSONObject(0).getString("CDA"));
                                                    cda_estado.setText("Estado: " + jsonArray.getJSONObject(0).getString("CDA_ESTADO"));
                                                    marca.setText(jsonArray.getJSONObject(0).getString("MARCA"));
                                                    alertDialog.show();
                                                    close.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            alertDialog.dismiss();
                                                        }
                                                    });
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // An empty array means the service returned no record
                                            // for the plate.
                                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                            alert.setTitle("Error");
                                            alert.setIcon(R.mipmap.ic_launcher);
                                            alert.setMessage("No se encuentra informacion del vehiculo.");
                                            alert.setPositiveButton("Aceptar", null);
                                            alert.create();
                                            alert.show();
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
            }
        });
    }
    /**
     * Each leer method makes one blocking GET and returns the body as UTF-8 text, or "error" when
     * the request or the read throws. The HTTP status is not checked, so any body returned is
     * passed on. Parameters are concatenated into the query without URL encoding. Call these
     * methods only off the main thread.
     */
    public String leer(String b){
        String cadena="error";

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        // b is the Cedula text in the tipo 2 path.
        HttpGet httpGet= new HttpGet("http://api.transit-city.example/agentes/wscomparendos.php?id="+b+"&idapp="+id_app);
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet, localContext);
            HttpEntity ht = httpResponse.getEntity();
            cadena=EntityUtils.toString(ht, "UTF-8");

        } catch (Exception e){

        }
        // The catch swallows the exception, so the connection manager is shut down on both the
        // success and the failure path.
        httpClient.getConnectionManager().shutdown();
        return cadena;
    }

    /**
     * Same pattern as leer, adding versionCode as a third parameter.
     */
    public String leer5(String b){
        String cadena="error";

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpGet httpGet= new HttpGet("http://api.transit-city.example/agentes/wsdocumentosa.php?id="+b+"&idapp="+id_app+ "&version="+versionCode);

        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet, localContext);
            HttpEntity ht = httpResponse.getEntity();
            cadena=EntityUtils.toString(ht, "UTF-8");

        } catch (Exception e){

        }
        httpClient.getConnectionManager().shutdown();
        return cadena;
    }

    /**
     * Same pattern, sending b as the placa parameter.
     */
    public String leer4(String b){
        String cadena="error";

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpGet httpGet= new HttpGet("http://transit-city.example/patios/webservice.php?placa="+b+"&idapp="+id_app);

        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet, localContext);
            HttpEntity ht = httpResponse.getEntity();
            cadena=EntityUtils.toString(ht, "UTF-8");

        } catch (Exception e){

        }
        httpClient.getConnectionManager().shutdown();
        return cadena;
    }

    /**
     * Takes the numeric digit, which string concatenation turns into its decimal text, for example
     * 3 becomes "3".
     */
    public String leer3(int b){
        String cadena="error";

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpGet httpGet= new HttpGet("http://permits.transit-city.example:82/files/picoyplacadia2.php?id="+b+"&idapp="+id_app);

        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet, localContext);
            HttpEntity ht = httpResponse.getEntity();
            cadena=EntityUtils.toString(ht, "UTF-8");

        } catch (Exception e){

        }
        httpClient.getConnectionManager().shutdown();
        return cadena;
    }


    /**
     * Shows a toast listing column 1 of the matching rows, but only when exactly one row matches;
     * zero or several matches show nothing. The cursor is closed in both cases.
     */
    public void buscar(String grupo){
        Cursor cursor=manager.buscarContacto(grupo);
        String listado="";
        if (cursor.getCount()==1){
            if (cursor.moveToFirst()){
                do
                {
                    listado+=cursor.getString(1)+"\n";
                }while(cursor.moveToNext());
            }
            Toast.makeText(getActivity(),listado,Toast.LENGTH_SHORT).show();
        }
        cursor.close();
    }

    /**
     * Same pattern as the other leer methods; the tipo 1 path passes the upper-cased plate.
     */
    public String leer2(String b){
        String cadena="error";

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpGet httpGet= new HttpGet("http://permits.transit-city.example:82/files/permisos/picoyplacan2.php?id="+b+"&idapp="+id_app);

        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet, localContext);
            HttpEntity ht = httpResponse.getEntity();
            cadena=EntityUtils.toString(ht, "UTF-8");

        } catch (Exception e){

        }
        httpClient.getConnectionManager().shutdown();
        return cadena;
    }
    /**
     * Stores the upper-cased plate from placa together with dig, dia and zona. A return of 0 from
     * insertar counts as success and any other value as an existing plate. Exceptions are
     * swallowed without a message.
     */
    public void guardar(String dia, int dig, String zona){
        String placa2=placa.getText().toString();
        try{
            if (manager.insertar(placa2.toUpperCase(),dig,dia,zona)==0){
                Toast.makeText(getActivity(),"Guardado correctamente ",Toast.LENGTH_SHORT).show();

            }
            else {
                Toast.makeText(getActivity(),"La placa ingresada ya existe",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){}
    }
    /**
     * Blocking SOAP call, made from AsyncCallWS's background thread. It turns the DetalleMoroso
     * dataset into JSON array text in multas and its row count in rinf.
     */
    public void calculate(String methodIN){
        try {
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("IdMoroso", methodIN);
            Request.addProperty("Llave","<LLAVE_MOROSO>");
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way ASMX services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapObject result= (SoapObject)soapEnvelope.getResponse();
            // The possibly JSON output.
            String myJson="";
            Log.i(TAG, "Result: " + result);
            // Rows arrive under diffgram then NewDataSet. An empty diffgram means no rows and sets
            // rinf to 0, leaving multas as it was.
            SoapObject pii = (SoapObject)result.getProperty("diffgram");
            if (pii.getPropertyCount() >0){
                SoapObject NewDataSet = (SoapObject)pii.getProperty("NewDataSet");
                for (int i = 0; i < NewDataSet.getPropertyCount() ; i++)
                {
                    SoapObject pii1 = (SoapObject)NewDataSet.getProperty(i);
                    // Every row except the last gets a trailing comma, so three rows become
                    // {..},{..},{..}, which is wrapped in brackets below. Columns are taken by
                    // index, skipping 1 and 10, and each value is trimmed.
                    if (i<NewDataSet.getPropertyCount()-1 ){
                        myJson=myJson+"{\"CONS_MOR\":\""+pii1.getProperty(0).toString().trim()+"\",\"N_RES\":\""+pii1.getProperty(2).toString().trim()+"\",\"FECHA_RES\":\""+pii1.getProperty(3).toString().trim()+"\",\"T_SANCION\":\""+pii1.getProperty(4).toString().trim()+"\",\"VLR_MULTA\":\""+pii1.getProperty(5).toString().trim()+"\",\"TIPO_ESTADO\":\""+pii1.getProperty(6).toString().trim()+"\",\"NRO_COMPARENDO\":\""+pii1.getProperty(7).toString().trim()+"\",\"FECHA_COMPARENDO\":\""+pii1.getProperty(8).toString().trim()+"\",\"COD_INFR\":\""+pii1.getProperty(9).toString().trim()+"\",\"PLACA\":\""+pii1.getProperty(11).toString().trim()+"\"},";

                    }
                    else if(i<NewDataSet.getPropertyCount() )
                    {

                        myJson=myJson+"{\"CONS_MOR\":\""+pii1.getProperty(0).toString().trim()+"\",\"N_RES\":\""+pii1.getProperty(2).toString().trim()+"\",\"FECHA_RES\":\""+pii1.getProperty(3).toString().trim()+"\",\"T_SANCION\":\""+pii1.getProperty(4).toString().trim()+"\",\"VLR_MULTA\":\""+pii1.getProperty(5).toString().trim()+"\",\"TIPO_ESTADO\":\""+pii1.getProperty(6).toString().trim()+"\",\"NRO_COMPARENDO\":\""+pii1.getProperty(7).toString().trim()+"\",\"FECHA_COMPARENDO\":\""+pii1.getProperty(8).toString().trim()+"\",\"COD_INFR\":\""+pii1.getProperty(9).toString().trim()+"\",\"PLACA\":\""+pii1.getProperty(11).toString().trim()+"\"}";
                    }



                }
                // rinf counts the rows, which AsyncCallWS2 later tests and passes on.
                rinf=NewDataSet.getPropertyCount();
                multas="["+myJson+"]";
                Log.i("VIM", "Result: " + multas.toString());

            }
            else {
                rinf=0;
            }

        }
        catch (Exception e) {

            // On any failure only a log line is written; rinf and multas keep the values from the
            // previous query.
            Log.e(TAG, "Error: " + e.getMessage());

        }
    }

    /**
     * Same flow as calculate for the DetalleComparendo service, filling comparendos and rcomp from
     * columns 0 to 5 of each row.
     */
    public void calculate2(String methodIN){
        try {
            SoapObject Request2 = new SoapObject(ANAMESPACE, AMETHOD_NAME);
            Request2.addProperty("IdMoroso", methodIN);
            Request2.addProperty("Llave","<LLAVE_COMPARENDO>");
            SoapSerializationEnvelope soapEnvelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope2.dotNet = true;
            soapEnvelope2.setOutputSoapObject(Request2);
            HttpTransportSE httpTransport2 = new HttpTransportSE(AURL);
            httpTransport2.call(ASOAP_ACTION, soapEnvelope2);
            SoapObject result2= (SoapObject)soapEnvelope2.getResponse();
            // The possibly JSON output.
            String myJson2="";
            Log.i(TAG, "Result: " + result2);
            SoapObject pii4 = (SoapObject)result2.getProperty("diffgram");
            if (pii4.getPropertyCount() >0){
                SoapObject NewDataSet2 = (SoapObject)pii4.getProperty("NewDataSet");
                // With a single row, only the last-row branch runs, giving "{...}" without a comma
                // and then "[{...}]".
                for (int j = 0; j < NewDataSet2.getPropertyCount() ; j++)
                {
                    SoapObject pii5 = (SoapObject)NewDataSet2.getProperty(j);
                    if (j<NewDataSet2.getPropertyCount()-1 ){
                        myJson2=myJson2+"{\"NRO_COMPARENDO\":\""+pii5.getProperty(0).toString().trim()+"\",\"FECHA\":\""+pii5.getProperty(1).toString().trim()+"\",\"COD_INFRACCION\":\""+pii5.getProperty(2).toString().trim()+"\",\"NUMERO_PLACA\":\""+pii5.getProperty(3).toString().trim()+"\",\"VLR_COMPARENDO\":\""+pii5.getProperty(4).toString().trim()+"\",\"ESTADO\":\""+pii5.getProperty(5).toString().trim()+"\"},";

                    }
                    else if(j<NewDataSet2.getPropertyCount() )
                    {

                        myJson2=myJson2+"{\"NRO_COMPARENDO\":\""+pii5.getProperty(0).toString().trim()+"\",\"FECHA\":\""+pii5.getProperty(1).toString().trim()+"\",\"COD_INFRACCION\":\""+pii5.getProperty(2).toString().trim()+"\",\"NUMERO_PLACA\":\""+pii5.getProperty(3).toString().trim()+"\",\"VLR_COMPARENDO\":\""+pii5.getProperty(4).toString().trim()+"\",\"ESTADO\":\""+pii5.getProperty(5).toString().trim()+"\"}";
                    }



                }
                rcomp=NewDataSet2.getPropertyCount();
                comparendos="["+myJson2+"]";
                Log.i("VIM", "Result2: " + comparendos.toString());

            }
            else {
                rcomp=0;
            }

        }
        catch (Exception e) {

            Log.e(TAG, "Error: " + e.getMessage());

        }
    }


    /**
     * Forwards the uri to the host only while it is attached, because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Resets the save-state flag and sets up the back key again. The root view is made focusable
     * and focused so that it receives key events.
     */
    @Override
    public void onResume() {
        super.onResume();
        isOnSaveInstanceStateCalled=false;
        View view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so the replacement happens once per press. Returning
                // true stops the activity's own back handling, and Menu1 replaces this screen with
                // a fade.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Menu1 inicio2= new Menu1();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content_frame,inicio2).commit();

                    return true;  // consume back key press
                }
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isOnSaveInstanceStateCalled=true;
    }

    /**
     * The host is stored as the listener. Attaching to a context that does not implement the
     * interface fails immediately with RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Clearing the listener drops the reference to the detached activity, and onButtonPressed
     * becomes a no-op.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Second stage of the tipo 2 chain. calculate2 runs in the background; then, on the UI thread,
     * the progress dialog closes and either InformacionMultas opens or a no-fines alert is shown.
     */
    private class AsyncCallWS2 extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... y) {
            String x=y[0];
            Log.e("BACKGROUND","authtoken: "+x);
            Log.i(TAG, "doInBackground");
            calculate2(x);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            pDialog.dismiss();
            // The counts come from calculate, leer and calculate2, and any one above zero is
            // enough. For example, rcobro=2 with rinf=rcomp=0 still opens the detail screen.
            if (rinf>0 || rcobro>0 || rcomp>0){
                Fragment inicioF = new InformacionMultas();
                Bundle bundle = new Bundle();
                bundle.putInt("rinfr",rinf);
                bundle.putInt("rcomp",rcomp);
                bundle.putString("resulti",multas);
                bundle.putString("resultm",comparendos);
                bundle.putInt("rcobro",rcobro);
                bundle.putString("resultc",cobroco);
                inicioF.setArguments(bundle);

                // When state was already saved, the transaction is skipped, so the result is
                // dropped rather than causing an IllegalStateException.
                if (!isOnSaveInstanceStateCalled)
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame,inicioF ).commit();

            }
            else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Informacion");
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setMessage("No tiene multas pendientes en la ciudad de villavicencio");
                alert.setPositiveButton("Aceptar", null);
                alert.create();
                alert.show();
            }
        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }
    }

    /**
     * First stage of the chain. calculate runs in the background with the text, and x is kept in a
     * field so onPostExecute can start AsyncCallWS2 with the same value. This runs the two SOAP
     * calls one after the other.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        String x;
        @Override
        protected Void doInBackground(String... y) {
            x=y[0];
            Log.e("BACKGROUND","authtoken: "+x);
            Log.i(TAG, "doInBackground");
            calculate(x);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");

            new AsyncCallWS2().execute(x);

        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }
    }

    // Closes the app when it runs from a dual-app / cloned data directory
    private void checkAppCloning() {

        // The files directory path normally contains the package name. It is checked for the
        // marker text and for more dots than APP_PACKAGE_DOT_COUNT.
        String packageName = getActivity().getFilesDir().getPath();

        if (packageName.contains(DUAL_APP_ID_999))

            killProcess();

        else if(getDotCount(packageName)>APP_PACKAGE_DOT_COUNT)

            killProcess();

    }

    /**
     * Counts dots but stops once the count exceeds APP_PACKAGE_DOT_COUNT, so the result never goes
     * above 4. A path with three dots returns 3 and passes; one with six dots returns 4 and fails.
     */
    private int getDotCount(String packageName) {

        int dotCount = 0;

        for (int iCount = 0; iCount < packageName.length() && dotCount <= APP_PACKAGE_DOT_COUNT; iCount++)

            if (packageName.charAt(iCount) == DOT) dotCount++;

        return dotCount;

    }
    /**
     * The activity is finished first, and then the app's own process is killed, so no code after
     * this call runs.
     */
    private void killProcess() {
        getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Shows the protected-apps prompt until the user ticks the checkbox or the target screen is
     * found missing. The choice is kept in the ProtectedApps preferences.
     */
    private void ifHuaweiAlert()
    {
        SharedPreferences settings1 = getActivity().getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        final String saveIfSkip = "skipProtectedAppsMessage";
        boolean skipMessage = settings1.getBoolean(saveIfSkip, false);
        if (!skipMessage) {
            final SharedPreferences.Editor editor = settings1.edit();
            final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(getActivity());
            dontShowAgain.setText("No mostrar esto de nuevo");
            dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Each toggle of the checkbox writes the skip flag at once, so unticking it
                    // again re-enables the prompt.
                    editor.putBoolean(saveIfSkip, isChecked);
                    editor.apply();
                }
            });

            // An explicit intent for the vendor system-manager screen. The dialog is shown only if
            // some activity resolves it.
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");

            if(isCallable(intent)){
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Aplicaciones protegidas Huawei")
                        .setMessage("Por favor, añade VillaMov a tu lista de Aplicaciones protegidas para poder recibir notificaciones.")
                        .setView(dontShowAgain)
                        .setPositiveButton("Aplicaciones protegidas", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which ) {
                                huaweiProtectedApps();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            else {
                // When no such screen exists, the skip flag is stored, so later calls return
                // before building anything.
                editor.putBoolean(saveIfSkip, true);
                editor.apply();
            }
        }
    }

    /**
     * True when at least one activity matches the intent with MATCH_DEFAULT_ONLY, which is the set
     * startActivity would consider.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Opens the screen through the am shell command with the current user's serial, so it starts
     * for the running user profile. An IOException from exec is ignored.
     */
    private void huaweiProtectedApps() {
        try {
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial();
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {

        }
    }

    /**
     * Uses reflection to call Process.myUserHandle and then UserManager.getSerialNumberForUser. It
     * returns the serial as decimal text, or an empty string when the service is missing, the
     * serial is null or reflection fails.
     */
    private String getUserSerial() {
        Object userManager = getActivity().getSystemService(Context.USER_SERVICE);
        if (null == userManager) return "";

        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            } else {
                return "";
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return "";
    }
    /**
     * Uses the window token of the clicked view, so it needs a view that is attached to the window
     * showing the keyboard.
     */
    private void hideKeyboard(View view){
        InputMethodManager ms= (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ms.hideSoftInputFromWindow(view.getWindowToken(),0);
    }
}
