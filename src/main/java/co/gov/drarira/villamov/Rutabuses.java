/*
 * Shows bus stops and bus routes on a Google map, and lets the user pick a route, tap a stop, or
 * open another screen with the chosen route. Once the map has loaded, a background thread
 * downloads a KML document. Its points become stop markers and its line strings become hidden
 * polylines, all kept in maps keyed by stop position or route name. The spinner handler and the
 * marker-click handler then show or hide those objects. After parsing, location settings are
 * checked and location updates start; the first fix adds the user marker and highlights the
 * nearest stop.
 */
package co.gov.drarira.villamov;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chootdev.recycleclick.RecycleClick;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlGeometry;
import com.google.maps.android.kml.KmlLayer;
import com.google.maps.android.kml.KmlPlacemark;
import com.google.maps.android.kml.KmlPoint;
import com.qhutch.bottomsheetlayout.BottomSheetLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class Rutabuses extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code passed to startResolutionForResult; onActivityResult matches on it to learn how
     * the location-settings dialog ended.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    Button btnBottomSheet;
    LinearLayout layoutBottomSheet;
    BottomSheetBehavior sheetBehavior;
    ImageView imageViewArrow;
    /**
     * Positions of every stop marker, in parse order; drawPolilyne, ispointdistance and the
     * all-stops spinner entry walk this list.
     */
    List<LatLng> points0;
    ArrayList<LatLng> paraderos;
    /**
     * Every point of every route line, appended in parse order; here it is only written to the
     * log.
     */
    ArrayList<LatLng> points;
    /**
     * Spinner entries: the all-stops entry plus one name per line string, sorted before they reach
     * the adapter.
     */
    ArrayList<String> nrutas;

    GPSTracker gps;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    Spinner rutas;

    BottomSheetLayout layout;
    LinearLayout tituloc;
    TextView tituloinf, descripcion, nombrer, distanciar;

    private OnFragmentInteractionListener mListener;
    private Runnable runnable;

    private ProgressDialog pDialog;
    SupportMapFragment fragment;

    /**
     * Stop position to its marker, so a position from paraderos or ispointdistance can be turned
     * back into the marker to show, hide or recolour.
     */
    private HashMap<LatLng, Marker> mHashMap = new HashMap<LatLng, Marker>();
    /**
     * Route name to the raw point collection of its line string; a later route with the same name
     * replaces the earlier entry.
     */
    private HashMap<String, Collection<? extends LatLng>> mHashList = new HashMap<String, Collection<? extends LatLng>>();
    /**
     * Route name to its polyline, which the spinner handler shows when that name is selected.
     */
    private HashMap<String, Polyline> mHashPoly = new HashMap<String, Polyline>();
    /**
     * Route name to a display text of the form "Frecuencia : x", taken from the part of the
     * placemark name after " // ".
     */
    private HashMap<String, String> mHashFreq = new HashMap<String, String>();

    /**
     * Name of the cache file that the downloaded KML is written to before it is parsed from disk.
     */
    private final String TEMP_FILE_NAME = "poligono.kml";
    /**
     * All route polylines in parse order, including any with duplicate names; onMarkerClick tests
     * a tapped stop against each one.
     */
    ArrayList<Polyline> arutas;

    TextView tdistancia;

    KmlLayer layer;
    double distancia;
    /**
     * Stays 0 until the first location fix arrives, then becomes 1, so the camera move, user
     * marker and nearest-stop highlight happen only once.
     */
    int inicio = 0;
    private String mParam1;
    /**
     * Name of the last route chosen through the spinner or the route list; the report button
     * passes it on.
     */
    String rutat = "";
    private String mParam2;
    LinearLayout lparadero;
    RelativeLayout lruta;
    Polyline ruta, polyline;
    Button denuncia;
    private GoogleMap mMap;
    Bitmap smallMarker, smallMarker2, Markeruser;
    File tempFile;
    Marker myMarker;
    /**
     * Stop marker currently drawn with the selected icon, so the next tap can restore its normal
     * icon.
     */
    Marker lastClicked = null;
    /**
     * Becomes false in cargar when the host activity's permission check does not return 1; the
     * report button then shows a dialog instead of opening the next screen.
     */
    Boolean verificarp = true;

    RecyclerView RVrutas;
    private Adapterrutas mAdapter;

    /**
     * The constructor only prepares the runnable; it runs later from onMapLoaded on the UI thread,
     * so the dialog and the download start only once the map can take markers.
     */
    public Rutabuses() {
        // Required empty public constructor
        runnable = new Runnable() {
            @Override
            public void run() {
                // Initialize a new instance of progress dialog
                pDialog = new ProgressDialog(getActivity());
                // Spinner style and setCancelable(false) keep the dialog up until getkml dismisses
                // it, whether the download succeeds or fails.
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setMessage("Cargando Paraderos...");
                pDialog.setCancelable(false);
                pDialog.setMax(100);
                pDialog.show();
                // getkml does its network work on its own thread, so this call returns at once and
                // the dialog stays on screen.
                getkml();

            }
        };

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Rutabuses.
     */
    public static Rutabuses newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle, so they are still available if the
        // system recreates the fragment.
        Rutabuses fragment = new Rutabuses();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view lookup below must come before cargar, which attaches listeners to
        // sheetBehavior, the arrow and the report button.
        View view = inflater.inflate(R.layout.fragment_rutabuses, container, false);

        denuncia = (Button) view.findViewById(R.id.button0);

        layoutBottomSheet = (LinearLayout) view.findViewById(R.id.bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);

        // The map lives in a child fragment; getMapAsync later calls onMapReady, which starts the
        // whole loading chain.
        fragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        fragment.getMapAsync(this);

        // Gives pDialog a value before startLocationUpdates, showSettingsAlert or the location
        // callback call isShowing or dismiss on it.
        pDialog = new ProgressDialog(getActivity());

        lparadero = (LinearLayout) view.findViewById(R.id.lparadero);
        lruta = (RelativeLayout) view.findViewById(R.id.lruta);
        setHasOptionsMenu(true);
        tdistancia = (TextView) view.findViewById(R.id.textView56);
        nombrer = (TextView) view.findViewById(R.id.rtextView56);
        distanciar = (TextView) view.findViewById(R.id.rtextView57);

        RVrutas=(RecyclerView) view.findViewById(R.id.RVrutas);

        // Three icons are scaled once here: smallMarker for a normal stop, smallMarker2 for the
        // selected or nearest stop, and Markeruser for the user's position.
        Bitmap Busmar = ((BitmapDrawable) getResources().getDrawable(R.drawable.bus)).getBitmap();
        smallMarker = Bitmap.createScaledBitmap(Busmar, 95, 95, false);

        Bitmap Busmar2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.busp)).getBitmap();
        smallMarker2 = Bitmap.createScaledBitmap(Busmar2, 94, 94, false);

        Bitmap Mark = ((BitmapDrawable) getResources().getDrawable(R.drawable.userm)).getBitmap();
        Markeruser = Bitmap.createScaledBitmap(Mark, 120, 120, false);

        rutas = (Spinner) view.findViewById(R.id.spinnereb);

        // cargar needs sheetBehavior and denuncia, which are assigned above, so it has to run
        // last.
        cargar(view);
        return view;
    }


    /**
     * Sets up the map, centres it on a fixed coordinate at zoom 13, and waits for the tiles to
     * load before downloading data.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMarkerClickListener(this);
        LatLng ubicacion = new LatLng(4.1249257, -73.6209327);
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(ubicacion)
                .zoom(13)
                .build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The download and the spinner listener are deferred until the map has finished loading,
        // because parsing adds markers and polylines straight to mMap.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Calls run directly, not on a new thread: the dialog is built on the UI thread
                // and the blocking HTTP call happens inside getkml's own thread.
                runnable.run();


                // Selecting a route hides the previous route, shows the chosen polyline and keeps
                // only its stops visible. Selecting the all-stops entry hides the route and shows
                // every stop again.
                rutas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {

                        // The fixed all-stops entry is told apart from route names by its exact
                        // text.
                        if (rutas.getSelectedItem().toString().equals("Ruta 00 Paraderos") != true) {
                            Log.e("Selecciono", "" + rutas.getSelectedItem().toString() + "--" + mHashList.get(rutas.getSelectedItem().toString()));
                            if (ruta != null) {
                                ruta.setVisible(false);
                            }
                            rutat = rutas.getSelectedItem().toString();
                            tituloinf.setText("Informacion de la Ruta");
                            nombrer.setText(rutas.getSelectedItem().toString());
                            // The polyline comes from mHashPoly by the selected text, so each
                            // spinner entry other than the all-stops one must have been put there
                            // by accessContainers.
                            ruta = mHashPoly.get(rutas.getSelectedItem().toString());
                            ruta.setVisible(true);
                            Log.e("pruta", "" + ruta.getTag());
                            // Reuses the stops list so only stops within 10 m of the chosen route
                            // remain visible.
                            drawPolilyne(ruta);
                            // The sheet is collapsed so the map, with the newly shown route, is
                            // not covered.
                            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                            tituloc.setBackgroundResource(R.drawable.tarjeton_normal);
                            lruta.setVisibility(View.VISIBLE);
                            lparadero.setVisibility(View.GONE);

                        } else {

                            if (ruta != null) {
                                ruta.setVisible(false);
                            }
                            // Turns every stop visible again, undoing the filtering done by
                            // drawPolilyne for an earlier route.
                            for (int i = 0; i < paraderos.size(); i++) {
                                Marker km = mHashMap.get(paraderos.get(i));
                                km.setVisible(true);
                            }
                        }


                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });


            }
        });


    }

    /**
     * Walks every stop and sets its marker visible only when it lies within 10 metres of the
     * route's points. The false argument makes PolyUtil treat segments as rhumb lines rather than
     * great circles. Every stop in paraderos has a marker in mHashMap, because accessContainers
     * fills both together.
     */
    private void drawPolilyne(Polyline ruta) {
        for (int i = 0; i < paraderos.size(); i++) {
            Boolean ver = PolyUtil.isLocationOnPath(paraderos.get(i), ruta.getPoints(), false, 10);
            if (ver == true)
                mHashMap.get(paraderos.get(i)).setVisible(true);
            else
                mHashMap.get(paraderos.get(i)).setVisible(false);
        }
    }

    /**
     * Builds blue 5-pixel geodesic polyline options from the given points, logging each point; the
     * options are not added to the map here.
     */
    public void Posiciones(Collection<? extends LatLng> ruta) {
        // Instantiates a new PolylineOptions object and defines the
        // color
        PolylineOptions polylineOpt = new PolylineOptions()
                .width(5)
                .color(Color.BLUE)
                .geodesic(true);

        for (LatLng point : ruta) {
            Log.e("Ruta v", "" + point);
            polylineOpt.add(point);
        }

    }


    /**
     * Blocking HTTP GET of the stop and route document, read as UTF-8 text. Any exception, network
     * or HTTP, turns the result into the literal string "error", which getkml checks for; a body
     * that is exactly "error" is handled the same way.
     */
    public String leer() {

        String  result = "";
        HttpClient client = new DefaultHttpClient();
        HttpContext get_context = new BasicHttpContext();
        HttpGet get = new HttpGet("http://transit.example/data/paraderos.xml");
        org.apache.http.HttpResponse get_response;

        try {
            get_response = client.execute(get, get_context);
            HttpEntity entity = get_response.getEntity();
            result = EntityUtils.toString(entity, HTTP.UTF_8);
            Log.e("Result",result);

        } catch (Exception e) {
            result = "error";

        }

        return result;
    }


    /**
     * Downloads on a new thread, then moves to the UI thread to parse and draw, since markers,
     * polylines and views may only be touched there.
     */
    public void getkml() {
        Thread hiloDescarga = new Thread(){

            public void run() {
                //Do some Network Request
                final String Resultado = leer();
                // If the fragment has been detached while the download ran there is no activity to
                // post to, so the result is dropped.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // On failure the loading dialog is closed and the user is asked to check
                        // the connection; nothing is parsed, and paraderos and the other lists
                        // stay null.
                        if(Resultado.equals("error")){
                            pDialog.dismiss();
                            new AlertDialog.Builder(getActivity()).setTitle("Advertencia").setMessage("Comprueba tu conexion a internet").setPositiveButton("Aceptar", null).show();
                        }else{
                            // The text is written to a cache file and read back as a stream,
                            // because KmlLayer here is built from an InputStream.
                            File cacheFolder = getActivity().getBaseContext().getCacheDir();
                            tempFile = new File(cacheFolder.getPath() + "/" + TEMP_FILE_NAME);

                            FileWriter fileWriter = null;
                            try {
                                fileWriter = new FileWriter(tempFile);
                                fileWriter.write(Resultado);
                                fileWriter.close();
                                try {

                                    FileInputStream stream = new FileInputStream(tempFile.getPath());
                                    // The layer is created with a null map and never added; it is
                                    // only a parser, and accessContainers draws its own markers
                                    // and polylines.
                                    layer = new KmlLayer(null, stream, getContext());
                                    points = new ArrayList<>();
                                    nrutas = new ArrayList<>();
                                    paraderos = new ArrayList<>();
                                    arutas = new ArrayList<>();
                                    // The all-stops entry is added before the route names, so
                                    // Collections.sort places it among them; for example "Ruta 00
                                    // Paraderos" sorts ahead of "Ruta 01".
                                    nrutas.add("Ruta 00 Paraderos");
                                    // Fills paraderos, mHashMap, arutas and the route maps while
                                    // walking the container tree recursively.
                                    accessContainers(layer.getContainers());
                                    Collections.sort(nrutas);
                                    // Setting the adapter fires the spinner listener for the first
                                    // item, and that listener reads paraderos and mHashPoly, so
                                    // both must already be filled.
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, nrutas);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    rutas.setAdapter(adapter);
                                    Log.e("poligon", "" + points);
                                    // pDialog is still showing here, so startLocationUpdates does
                                    // not open its own dialog, and the loading dialog is dismissed
                                    // below once this returns.
                                    startLocationUpdates();
                                } catch (XmlPullParserException | IOException e) {
                                    e.printStackTrace();
                                    new AlertDialog.Builder(getActivity()).setTitle("Advertencia").setMessage("Servidor en mantenimiento").setPositiveButton("Aceptar", null).show();
                                }

                                // Runs after both parse success and parse failure, because the
                                // inner catch does not rethrow.
                                pDialog.dismiss();


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }};

        hiloDescarga.start();
    }

    /**
     * Checks that device settings allow high-accuracy updates. It calls locat when they do, asks
     * the system to fix them when it can, and shows showSettingsAlert when it cannot. It is called
     * again after the settings dialog returns OK and when the user taps Activar.
     */
    protected void startLocationUpdates() {

        // A new "Buscando Ubicacion" dialog appears only when no dialog is showing; the location
        // callback or a SecurityException dismisses it.
        if (pDialog.isShowing() != true) {
            // Initialize a new instance of progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Buscando Ubicacion...");
            pDialog.setCancelable(false);
            pDialog.setMax(100);
            pDialog.show();
        }

        // Create the location request to start receiving updates
        mLocationRequest = new LocationRequest();
        // Asks for high accuracy every 100 ms, accepting updates as often as every 1 ms.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(100);
        mLocationRequest.setFastestInterval(1);


        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Check whether location settings are satisfied
        SettingsClient settingsClient = LocationServices.getSettingsClient(getActivity().getApplicationContext());
        // The complete listener handles success and failure in one place; getResult rethrows a
        // failure as ApiException.
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // Returns normally only when settings are satisfied; otherwise the status code
                    // in the catch below picks what happens.
                    task.getResult(ApiException.class);

                    locat();

                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // The system dialog's outcome arrives through onActivityResult with
                        // REQUEST_CHECK_SETTINGS; if it cannot be launched, the manual alert is
                        // shown instead.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be
                            // fixed by showing the user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().

                                resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);

                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                showSettingsAlert();
                            }
                            break;
                        // No status code other than these two has a case, so any other failure
                        // ends silently with no updates.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings, so the user is asked to turn location on.
                            showSettingsAlert();
                            break;
                    }
                }
            }
        });


    }

    /**
     * Handles the end of the location-settings dialog: RESULT_OK restarts startLocationUpdates,
     * which now passes the check; RESULT_CANCELED closes the progress dialog and shows the manual
     * alert. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check for the integer request code originally supplied to startResolutionForResult().
        Log.d("onActivityResult()", Integer.toString(resultCode));
        Log.d("Request()", Integer.toString(requestCode));

        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                /*
                 *  If Android will achieve the required settings, rather than prompting the
                 *  user further, onActivityResult() will show the  "success" result code i.e.,
                 *  RESULT_OK
                 */
                if (resultCode == Activity.RESULT_OK) {

                    // The check runs again instead of calling locat directly, so mLocationRequest
                    // is rebuilt and the settings are confirmed.
                    startLocationUpdates();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    /*
                     * In this case, the result code from onActivityResult() is RESULT_CANCELED.
                     * This result occurs when the user closes the settings dialog without
                     * selecting a Settings option, either by clicking the
                     * system Back button or by touching outside the dialog.
                     */
                    pDialog.dismiss();
                    // Offers another chance through Activar.
                    showSettingsAlert();
                }
                break;
        }
    }


    /**
     * Closes any progress dialog, then shows a dialog that cannot be cancelled. Activar restarts
     * the settings check, which can lead back here, and Cancelar just closes it.
     */
    public void showSettingsAlert() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Setting Dialog Title
        builder.setTitle("GPS Desactivado");
        builder.setCancelable(false);
        // Setting Dialog Message
        builder.setMessage("Es necesario activar la ubicacion para poder realizar un reporte");

        // On pressing the activate button
        builder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            // Retries the whole settings flow instead of opening system settings directly.
            public void onClick(DialogInterface dialog, int which) {
                startLocationUpdates();
            }
        });

        // On pressing cancel button
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            // Closing without action leaves location updates stopped; a later retry must come from
            // another call to startLocationUpdates.
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        builder.show();
    }


    /**
     * Walks the KML container tree depth-first. Points inside a container named "Paraderos" become
     * stop markers, and line strings in any container become hidden route polylines. A container
     * with no placemarks is logged and skipped, but its children are still visited.
     */
    public void accessContainers(Iterable<KmlContainer> containers) {
        for (KmlContainer container : containers) {
            if (container.hasPlacemarks()) {


                Log.e("Propiedades", " " + container.getProperty("name"));
                for (KmlPlacemark placemark : container.getPlacemarks()) {
                    KmlGeometry geometry = placemark.getGeometry();

                    // The single & evaluates both sides, so every placemark's container needs a
                    // name property, not only the points.
                    if (geometry.getGeometryType().equals("Point") & container.getProperty("name").toString().equals("Paraderos")) {

                        Log.e("Objetos", "" + geometry.getGeometryObject());
                        KmlPoint point = (KmlPoint) geometry;
                        LatLng latLng = new LatLng(point.getGeometryObject().latitude, point.getGeometryObject().longitude);
                        MarkerOptions markerOp = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)).title(placemark.getProperty("name").toString());
                        Marker parada = mMap.addMarker(markerOp);


                        // The tag stores the stop as the text "lat,lon", for example "4.1,-73.6".
                        parada.setTag(latLng.latitude + "," + latLng.longitude);
                        paraderos.add(latLng);
                        mHashMap.put(latLng, parada);
                    }

                    // Every line string becomes a route, whatever container it sits in.
                    if (geometry.getGeometryType().equals("LineString")) {
                        String RutaC = placemark.getProperty("name").toString();
                        // Placemark names take the form "name // frequency"; for "Ruta 5 // 10
                        // min" the route key is "Ruta 5" and the frequency text is "Frecuencia :
                        // 10 min". A name without the separator keeps its full text as key, with
                        // an empty frequency.
                        String[] partesRuta = RutaC.split(" // ");
                        String frecuencia = partesRuta.length > 1 ? partesRuta[1] : "";

                        nrutas.add(partesRuta[0]);
                        mHashFreq.put(partesRuta[0], "Frecuencia : " + frecuencia);
                        // The same point collection is stored in mHashList, appended to points,
                        // and copied into the polyline below; later entries with the same key
                        // replace earlier ones in the maps.
                        mHashList.put(partesRuta[0], (Collection<? extends LatLng>) geometry.getGeometryObject());
                        Collection<? extends LatLng> rutas = (Collection<? extends LatLng>) geometry.getGeometryObject();
                        points.addAll((Collection<? extends LatLng>) geometry.getGeometryObject());
                        // Instantiates a new PolylineOptions object and defines the
                        // color
                        PolylineOptions polylineOpt = new PolylineOptions()
                                .width(5)
                                .color(Color.BLUE)
                                .geodesic(true);

                        for (LatLng point : rutas) {
                            polylineOpt.add(point);
                        }

                        // Routes start hidden; only the spinner handler makes one visible at a
                        // time.
                        polyline = mMap.addPolyline(polylineOpt);
                        polyline.setVisible(false);
                        polyline.setTag(partesRuta[0]);
                        arutas.add(polyline);
                        mHashPoly.put(partesRuta[0], polyline);
                    }

                }


            } else {
                Log.e("Coor", "No tiene placemarks");
            }
            // Recurses after this container's placemarks, so nested folders are processed in
            // document order.
            if (container.hasContainers()) {
                accessContainers(container.getContainers());
            }
        }
    }


    /**
     * Handles a tap on a stop. It restores the previously selected stop's icon, highlights this
     * one, shows the distance from the user when known, and lists every route passing within 10 m.
     * Returning true consumes the event, so the map does not run its default marker behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The user's own marker is recognised by its title and ignored, so tapping it changes
        // nothing.
        if (marker.getTitle().equals("Mi ubicacion") != true) {
            List<Datarutas> temp=new ArrayList<Datarutas>();
            // Only one stop is highlighted at a time; the previous one gets its normal icon back
            // before this one is recoloured.
            if (lastClicked != null) {
                lastClicked.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            }


            // Distance is shown only after the first location fix has created myMarker; before
            // that the stop panel is not switched in.
            if (myMarker != null) {
                lruta.setVisibility(View.GONE);
                lparadero.setVisibility(View.VISIBLE);
                LatLng p = marker.getPosition();
                LatLng r = myMarker.getPosition();
                distancia = distance(p.latitude, p.longitude, r.latitude, r.longitude);
                tdistancia.setText("Distancia al paradero " + (int) distancia + " metros.");
            }

            marker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker2));
            tituloc.setBackgroundResource(R.drawable.tarjeton_vencido);
            tituloinf.setText(marker.getTitle().toString());
            lastClicked = marker;

            String rutadea = "";
            // A route is listed when the stop lies within 10 m of its points, the same test
            // drawPolilyne uses; duplicate route names in arutas give duplicate rows.
            for (int i = 0; i < arutas.size(); i++) {


                Boolean ver = PolyUtil.isLocationOnPath(marker.getPosition(), arutas.get(i).getPoints(), false, 10); //Tolerance
                if (ver == true) {
                    Datarutas a=new Datarutas();
                    a.Distancia=mHashFreq.get(arutas.get(i).getTag().toString());
                    a.NombreRuta=arutas.get(i).getTag().toString();
                    temp.add(a);
                    rutadea = rutadea + arutas.get(i).getTag() + "\n";
                }

            }
            descripcion.setText("Rutas:\n" + rutadea);
            RVrutas.setHasFixedSize(true);
            RVrutas.setNestedScrollingEnabled(false);
            // A new adapter is built on every tap with the routes found for this stop.
            mAdapter = new Adapterrutas(getActivity(), temp, null);


            RVrutas.setAdapter(mAdapter);
            RVrutas.setLayoutManager(new LinearLayoutManager(getActivity()));

            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            RVrutas.setItemAnimator(itemAnimator);

            // Tapping a listed route selects it in the spinner by name, which runs the spinner
            // handler to draw it, then fills the route panel with its name and frequency.
            RecycleClick.addTo(RVrutas).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView parent, int position, View v) {
                    TextView tvi = (TextView) v.findViewById(R.id.textView56);
                    // The row's text is the route key, so nrutas.indexOf finds the same entry the
                    // spinner shows.
                    rutas.setSelection(nrutas.indexOf(tvi.getText().toString()));


                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    tituloc.setBackgroundResource(R.drawable.tarjeton_normal);
                    nombrer.setText(tvi.getText().toString());
                    rutat=tvi.getText().toString();
                    distanciar.setText(mHashFreq.get(tvi.getText().toString()));
                    tituloinf.setText("Informacion de la Ruta");
                    lruta.setVisibility(View.VISIBLE);
                    lparadero.setVisibility(View.GONE);


                }

            });

        }

        // True is returned for the user's marker too, so no tap falls through to the default
        // handling.
        return true;
    }


    /**
     * Wires the bottom sheet, its arrow and the report button, and records the permission state
     * from the host activity. It runs from onCreateView after sheetBehavior and denuncia are
     * assigned.
     */
    public void cargar(View view) {
        imageViewArrow = (ImageView) view.findViewById(R.id.imageViewArrow);

        // While the sheet slides, its offset turns the arrow; a collapse only logs the current
        // rotation.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {


                    Log.e("Rotation", "" + imageViewArrow.getRotation());
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                rotate(slideOffset);
                Log.e("Slideoffset", "" + slideOffset);
            }
        });


        tituloc = (LinearLayout) view.findViewById(R.id.tituloc);
        tituloinf = (TextView) view.findViewById(R.id.tituloinf);
        descripcion = (TextView) view.findViewById(R.id.descripcion);
        layout = (BottomSheetLayout) view.findViewById(R.id.bottomSheetLayout);
        // The cast requires the host activity to be of class inicio; the permission check is only
        // consulted on Android 6.0 (M) and later, when runtime permissions exist.
        inicio activiti = (inicio) getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activiti.verificarpermiso() != 1) {
                verificarp = false;
            }
        }



        // The custom sheet layout's progress also drives the arrow, so it turns whichever sheet is
        // moving.
        layout.setOnProgressListener(new BottomSheetLayout.OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                rotate(progress);

            }
        });


        // The arrow toggles the sheet: any state other than expanded expands it, and expanded
        // collapses it.
        imageViewArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // With permission missing the user only sees a dialog; otherwise the current fragment is
        // replaced by the report screen, carrying the chosen route and its frequency.
        denuncia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verificarp != true) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle("Permisos");
                    builder.setCancelable(false);
                    builder.setMessage("Es necesario que acepte los permisos para poder utilizar esta funci\u00f3n, si ya los acept\u00f3 por favor reinicie la aplicaci\u00f3n.");
                    builder.setPositiveButton("Aceptar", null);
                    builder.create();
                    builder.show();
                } else {
                    if (verificarp == true) {

                        Fragment fragment = new Denuncia();

                        Bundle argumentos = new Bundle();
                        // The argument "ruta" combines rutat and its frequency text from
                        // mHashFreq, separated by a line break.
                        argumentos.putString("ruta", rutat + " \n " + mHashFreq.get(rutat));
                        fragment.setArguments(argumentos);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment).commit();
                    }
                }
            }
        });


    }


    /**
     * Maps a slide fraction to an arrow angle: 0 gives 0°, 0.5 gives −90°, 1 gives −180°, so the
     * arrow flips as the sheet opens.
     */
    public void rotate(float degree) {
        float rotationAngle = degree * -180;
        imageViewArrow.setRotation(rotationAngle);
    }



    /**
     * Forwards a URI to the host activity, but only while attached, since onDetach clears
     * mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Attaching fails fast with a RuntimeException if the host does not implement
     * OnFragmentInteractionListener.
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

    /**
     * Dropping the reference after detach keeps onButtonPressed from calling into an activity that
     * is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Starts fused location updates with the request built in startLocationUpdates, so that method
     * must have run first. Updates arrive on the calling thread's looper, here the main thread
     * that runs the settings listener. The callback is kept in mLocationCallback so onDestroy can
     * remove it.
     */
    public void locat() {
        try {
            LocationServices.getFusedLocationProviderClient(getActivity().getApplicationContext()).requestLocationUpdates(mLocationRequest, mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    // Any progress dialog closes on the first update that arrives.
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    Location location = locationResult.getLastLocation();

                    // First fix: the camera moves to zoom 16, the user marker is added, and the
                    // nearest stop is highlighted and shown in the panel as if tapped.
                    if (inicio == 0) {
                        inicio = 1;
                        LatLng ubicacion = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraPosition cameraPosition = CameraPosition.builder()
                                .target(ubicacion)
                                .zoom(16)
                                .build();
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        MarkerOptions markerOp = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).title("Mi ubicacion").icon(BitmapDescriptorFactory.fromBitmap(Markeruser));
                        myMarker = mMap.addMarker(markerOp);
                        // ispointdistance also writes that stop's distance into tdistancia; the
                        // returned position is the key to look up its marker.
                        LatLng ladis = ispointdistance(new LatLng(location.getLatitude(), location.getLongitude()), paraderos);
                        Marker mm = mHashMap.get(ladis);
                        mm.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker2));
                        Log.i("Position of arraylist", "" + mm);

                        tituloc.setBackgroundResource(R.drawable.tarjeton_vencido);
                        tituloinf.setText(mm.getTitle().toString());
                        lastClicked = mm;
                        lruta.setVisibility(View.GONE);
                        lparadero.setVisibility(View.VISIBLE);
                        Log.e("Points", " " + mHashList);

                    } else {
                        // Later fixes only move the existing user marker; the camera and selection
                        // stay where the user left them.
                        LatLng updatedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        myMarker.setPosition(updatedLatLng);
                    }
                }
            }, Looper.myLooper());
        } catch (SecurityException e) {
            // Without location permission the request throws; the dialog is closed and no updates
            // are delivered.
            pDialog.dismiss();
        }
    }

    /**
     * Stops the fused updates registered in locat, if any were, so the callback no longer fires
     * after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationCallback != null) {
            LocationServices.getFusedLocationProviderClient(getActivity().getApplicationContext()).removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Linear search for the position closest to cordenadas. The first element sets the starting
     * minimum and only a strictly smaller distance replaces it, so ties keep the earlier stop. The
     * minimum is shown in whole metres. An empty list returns (0,0) with a distance of 0.
     */
    private LatLng ispointdistance(LatLng cordenadas, ArrayList<LatLng> poligono) {
        LatLng tmin = new LatLng(0.0, 0.0);
        double min = 0.0;
        for (int i = 0; i < poligono.size(); i++) {
            double tdis = distance(cordenadas.latitude, cordenadas.longitude, poligono.get(i).latitude, poligono.get(i).longitude);
            // Seeding from the first element, not from 0.0, lets a larger real distance still
            // become the minimum.
            if (i == 0) {
                min = tdis;
                tmin = poligono.get(i);
            } else {
                if (tdis < min) {
                    min = tdis;
                    tmin = poligono.get(i);
                }
            }

        }
        // The cast truncates, so 152.9 m is shown as 152.
        tdistancia.setText("Distancia al paradero " + (int) min + " metros.");
        return tmin;
    }

    /*::	This function converts decimal degrees to radians						 :*/
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*::	This function converts radians to decimal degrees						 :*/
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /*::  This function calculates the distance in metres from lat1,lon1 to lat2,lon2   :*/
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // Spherical law of cosines: the cosine of the central angle is built from both latitudes
        // and the longitude difference.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // acos gives the angle in radians, which is then turned into degrees.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // One degree of arc is treated as 60 nautical miles of 1852 m; for example, 1° of latitude
        // at equal longitude gives 60 × 1852 = 111120 m.
        double metros = dist * 60 * 1852; //1852 meters in nautical mile.
        return (metros);
    }

    /**
     * Ray-casting test: counts how many consecutive vertex pairs a ray from the point crosses.
     * Only pairs j and j+1 are tested, so the ring closes only if the list repeats its first
     * vertex at the end.
     */
    private boolean isPointInPolygon(LatLng tap, ArrayList<LatLng> vertices) {
        int intersectCount = 0;
        for (int j = 0; j < vertices.size() - 1; j++) {
            if (rayCastIntersect(tap, vertices.get(j), vertices.get(j + 1))) {
                intersectCount++;
            }
        }

        return ((intersectCount % 2) == 1); // odd = inside, even = outside;
    }

    /**
     * Tells whether the edge from vertA to vertB crosses the ray that leaves tap towards larger
     * longitudes, with latitude as y and longitude as x.
     */
    private boolean rayCastIntersect(LatLng tap, LatLng vertA, LatLng vertB) {

        double aY = vertA.latitude;
        double bY = vertB.latitude;
        double aX = vertA.longitude;
        double bX = vertB.longitude;
        double pY = tap.latitude;
        double pX = tap.longitude;

        // Rejects edges whose two ends are both above or both below the point, or both lie to its
        // west.
        if ((aY > pY && bY > pY) || (aY < pY && bY < pY)
                || (aX < pX && bX < pX)) {
            return false; // a and b can't both be above or below pt.y, and a or
            // b must be east of pt.x
        }

        // Intersects the edge's line with the horizontal line through the point using slope and
        // intercept.
        double m = (aY - bY) / (aX - bX); // Rise over run
        double bee = (-aX) * m + aY; // y = mx + b
        double x = (pY - bee) / m; // algebra is neat!

        // A crossing counts only when it lies strictly east of the point.
        return x > pX;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with a URI for the host activity to handle.
         */
        void onFragmentInteraction(Uri uri);
    }
}
