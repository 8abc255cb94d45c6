/*
 * Shows one taxi ride on a map and keeps it current while the ride runs. newInstance stores a JSON
 * array string in the arguments, and onCreate reads it back. onCreateView binds the views and
 * requests the map, and onMapReady waits for the map to load before reading that array: element 0
 * gives the token and element 1 gives the ride's distance, time, plate, units, fare, current
 * position, end mark and route. While the end mark reads as null, a Handler repeats actualizar
 * every delay milliseconds; actualizar posts the token and applies element 0 of the reply the same
 * way, and actualizar2 appends the new route points. Polling stops when a reply shows the ride
 * ended or when the fragment is destroyed.
 */
package co.gov.drarira.villamov;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.plus.PlusOneButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CarreraActual.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * create an instance of this fragment.
 */
public class CarreraActual extends Fragment implements OnMapReadyCallback {

    String json;
    /**
     * Interval in milliseconds between polls, used for the first post and for every repost.
     */
    int delay = 1000;

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the JSON array that holds the token and the ride data; onMapReady parses it
     * from mParam2.
     */
    private static final String ARG_PARAM2 = "array";

    TextView distancia;
    TextView tplaca;
    TextView tiempo;
    TextView estado;
    TextView unidades;
    TextView tarifa;
    Button compartir;

    /**
     * Route coordinates already taken from the server; actualizar2 compares this size with the
     * route array to find the items not yet stored.
     */
    ArrayList<LatLng> points;
    /**
     * Marker for the ride's current position, created once in onMapReady and then moved by each
     * poll reply.
     */
    Marker myMarker;
    /**
     * Read from element 0 of the argument array and sent as the "token" POST field on every poll.
     */
    String token = "";
    /**
     * Created in onCreateView; onDestroy cancels the requests tagged with this class and stops the
     * queue.
     */
    RequestQueue queue;
    Handler handler;
    /**
     * The polling task, stored on its first run so that a finished ride can remove it from
     * handler.
     */
    Runnable runnable;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;


    SupportMapFragment fragment;
    /**
     * Host activity, required by onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    private static final int PLUS_ONE_REQUEST_CODE = 0;

    private final String PLUS_ONE_URL = "http://developer.android.com";
    private PlusOneButton mPlusOneButton;
    private GoogleMap mMap;

    public CarreraActual() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param arrayJson Parameter 2.
     * @return A new instance of fragment CarreraActual.
     */
    // TODO: Rename and change types and number of parameters
    public static CarreraActual newInstance(String param1, String arrayJson) {
        CarreraActual fragment = new CarreraActual();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, arrayJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, and then mParam1
        // and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_carrera_actual, container, false);

        // Created on the main thread, so the polling task and the view updates it triggers run
        // there.
        handler = new Handler();

        points = new ArrayList<LatLng>();

        queue = Volley.newRequestQueue(getActivity());

        distancia = (TextView) rootView.findViewById(R.id.textView113);
        tplaca = (TextView) rootView.findViewById(R.id.textView115);
        tiempo = (TextView) rootView.findViewById(R.id.textView117);
        estado = (TextView) rootView.findViewById(R.id.textView118);
        compartir = (Button) rootView.findViewById(R.id.consultarp);
        unidades = (TextView) rootView.findViewById(R.id.textView121);
        tarifa = (TextView) rootView.findViewById(R.id.textView111);



        // The layout must hold a SupportMapFragment with id map, otherwise fragment is null and
        // getMapAsync fails.
        fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady; the views bound above must already exist,
        // because the map-loaded callback writes to them.
        fragment.getMapAsync(this);

        setHasOptionsMenu(true);


        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // If no app accepts the plain-text share, startActivity throws, and the catch
                    // shows a short toast instead.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Secretaria de Movilidad en tu movil http://play.google.com/store/apps/details?id=co.gov.drarira.villamov");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Verifica que tengas instalado Facebook", Toast.LENGTH_SHORT).show();
                }


            }
        });



        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host that does not implement the listener fails at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Centers the camera on the city and, once the map is loaded, shows the current ride
     * and starts polling for updates while it is still in progress.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Start view before any ride data is read; the map-loaded callback then moves the camera
        // to the ride's position at zoom 17.
        LatLng centro = new LatLng(4.1249257,-73.6209327);
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(centro)
                .zoom(13)
                .build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Ride data is applied only after the map has finished loading, so the camera move, the
        // marker and the polyline land on a ready map.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                // A JSONException at any step skips the rest of this block silently; fields
                // already set keep their values and no polling starts.
                try {
                    final JSONArray serverData_ = new JSONArray(mParam2);


                    // Here element 0 carries only the token and the ride fields sit in element 1,
                    // while poll replies put the ride fields in element 0.
                    token = serverData_.getJSONObject(0).getString("token");

                    distancia.setText(serverData_.getJSONObject(1).getString("metros"));


                    // The time is parsed as whole milliseconds and shown as minutes and seconds by
                    // tiempo.
                    int milliseconds = Integer.parseInt(serverData_.getJSONObject(1).getString("tiempo"));
                    tiempo.setText(tiempo(milliseconds));


                    tplaca.setText(serverData_.getJSONObject(1).getString("taxis_placa"));
                    unidades.setText(serverData_.getJSONObject(1).getString("unidades"));
                    tarifa.setText(serverData_.getJSONObject(1).getString("tarifa"));


                    // Coordinates arrive as strings and are parsed to doubles for the camera and
                    // the marker.
                    double lat = Double.parseDouble(serverData_.getJSONObject(1).getString("latactual"));
                    double longi = Double.parseDouble(serverData_.getJSONObject(1).getString("longactual"));


                    LatLng up = new LatLng(lat, longi);
                    CameraPosition cameraPosition = CameraPosition.builder()
                            .target(up)
                            .zoom(17)
                            .build();
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    final MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, longi));
                    // The marker is kept so that poll replies move it instead of adding new
                    // markers.
                    myMarker = mMap.addMarker(marker);


                    // org.json returns the text "null" for a JSON null, so a null end time here
                    // means the ride is still in progress.
                    if(serverData_.getJSONObject(1).getString("ffinal").equals("null")){

                        estado.setText("En curso");

                        // Poll the server every "delay" ms while the ride is in progress
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                actualizar();
                                // Storing this task lets removeCallbacks find it, and reposting it
                                // keeps the loop going until it is removed.
                                runnable = this;
                                Log.e("Actualizar", "Si");
                                handler.postDelayed(runnable, delay);
                            }
                        }, delay);


                    }else{

                        estado.setText("Finalizada");
                    }

                    // The route is drawn from the argument data for finished rides too, in which
                    // case this is the only drawing.
                    actualizar2(serverData_.getJSONObject(1).getString("ruta"));

                } catch (JSONException e) {

                }

            }
        });



    }

    /**
     * Sends one POST with the token and, when the reply parses as a JSON array, refreshes the
     * views, camera, marker and route from element 0. Each call queues a new request whether or
     * not the previous one has answered.
     */
    public void actualizar() {

        Log.e("Volley", "arranco");

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://taxis.movilidadvillavicencio.gov.co:82/files/taximetro/atoken.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Replies that are not a JSON array are ignored and leave the views as
                        // they were; isjson logs the parse error.
                        if (isjson(response)) {

                            // Creating JSONArray from String
                            JSONArray jsonObj = null;
                            try {
                                jsonObj = new JSONArray(response);


                                distancia.setText(jsonObj.getJSONObject(0).getString("metros"));

                                int milliseconds = Integer.parseInt(jsonObj.getJSONObject(0).getString("tiempo"));
                                tiempo.setText(tiempo(milliseconds));


                                tplaca.setText(jsonObj.getJSONObject(0).getString("taxis_placa"));
                                unidades.setText(jsonObj.getJSONObject(0).getString("unidades"));
                                tarifa.setText(jsonObj.getJSONObject(0).getString("tarifa"));


                                double lat = Double.parseDouble(jsonObj.getJSONObject(0).getString("latactual"));
                                double longi = Double.parseDouble(jsonObj.getJSONObject(0).getString("longactual"));


                                LatLng up = new LatLng(lat, longi);
                                CameraPosition cameraPosition = CameraPosition.builder()
                                        .target(up)
                                        .zoom(17)
                                        .build();
                                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                // myMarker is set in onMapReady before polling starts, so it
                                // exists by the time a reply arrives.
                                myMarker.setPosition(up);


                                // Same null end-time test as in onMapReady.
                                if(jsonObj.getJSONObject(0).getString("ffinal").equals("null")){

                                    estado.setText("En curso");

                                }else{

                                    estado.setText("Finalizada");

                                    // Once the ride ends, tagged requests are cancelled and the
                                    // polling task is removed, so no further actualizar calls are
                                    // scheduled; the route below is still updated from this reply.
                                    queue.getCache().clear();
                                    queue.cancelAll(CarreraActual.class);
                                    handler.removeCallbacks(runnable);
                                }


                                actualizar2(jsonObj.getJSONObject(0).getString("ruta"));

                            } catch (JSONException e) {

                            }

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the next scheduled poll tries again.
                Log.d("Error.Response", error.toString());

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // token is already a String, and valueOf turns a null token into the text "null".
                params.put("token", String.valueOf(token));


                return params;
            }
        };


        // The tag lets onDestroy and the finished-ride branch cancel every poll request of this
        // class in one call.
        stringRequest.setTag(CarreraActual.class);
        // Add the request to the RequestQueue.
        queue.add(stringRequest);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns true only when the text parses as a JSONArray; a JSON object or plain text gives
     * false and logs the exception.
     */
    public boolean isjson(String text) {

        boolean is = true;

        try {
            new JSONArray(text);

        } catch (JSONException ex) {
            is = false;
            Log.e("Error", "" + ex);
        }

        return is;
    }

    /**
     * Packs a duration into one int with separate decimal fields: hours times 10,000,000, minutes
     * times 100,000, seconds times 1,000, plus the leftover milliseconds. For 3,725,250 ms, 250 ms
     * remain, 3,725 s give 5 s, and 62 min give 2 min and 1 h, so the result is 10,205,250.
     * Results fit in an int only below 215 hours.
     */
    public static int milisegundos2tiempo(int milisegundos) {
        int r = 0;

        int milisegundosRestantes = milisegundos%1000;
        int segundosConParteFraccionaria = (milisegundos-milisegundosRestantes)/1000;
        int segundos = segundosConParteFraccionaria%60;
        int minutosConParteFraccionaria = (segundosConParteFraccionaria - segundos)/60;
        int minutos = minutosConParteFraccionaria%60;
        int horas = (minutosConParteFraccionaria - minutos)/60;

        r = horas * 1000 * 100 * 100 + minutos * 1000 * 100 + segundos * 1000 + milisegundosRestantes;

        return r;
    }


    /**
     * Formats the duration by treating it as a timestamp counted from the epoch in the default
     * time zone, and keeps only minutes and seconds. Hours are dropped, so 3,725,000 ms shows as
     * 02:05.
     */
    public String tiempo(int milisegundos){

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisegundos);

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

        String currentDateTimeString = sdf.format(calendar.getTime());


        return currentDateTimeString;
    }


    /**
     * Appends route points from a JSON array of "latitude/longitude" strings, then draws a red
     * polyline through all stored points. Each call adds a new polyline over the earlier ones
     * rather than replacing them.
     */
    public void actualizar2(String jj) {


        if (isjson(jj)) {

            JSONArray items = null;
            try {
                items = new JSONArray(jj);

                // With 5 stored points and a 7-item array, tam is 2 and the loop reads items 5 and
                // 6; with an array no longer than points, the loop does not run.
                int tam = items.length() - points.size();

                // Only the route points not yet drawn are added
                for (int i = items.length() - tam; i < items.length(); i++) {

                    String Ubiac = items.getString(i);

                    Log.e("Ubilat", String.valueOf(i));

                    // For example, "4.1249257/-73.6209327" splits into latitude 4.1249257 and
                    // longitude -73.6209327.
                    String[] parts = Ubiac.split("/");
                    String lat = parts[0];
                    String longc = parts[1];


                    LatLng ub = new LatLng(Double.parseDouble(lat), Double.parseDouble(longc));
                    points.add(ub);

                }

                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.RED);
                polylineOptions.width(3);
                polylineOptions.addAll(points);

                mMap.addPolyline(polylineOptions);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // A route value that is not a JSON array draws nothing.
            Log.e("Existe Ruta", "No");
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("Tag", "onDestroy <<");

        // Cancels pending poll requests and stops the queue; removeCallbacksAndMessages(null) then
        // drops every task still pending on handler, so the polling loop ends with the fragment.
        queue.getCache().clear();
        queue.cancelAll(CarreraActual.class);
        queue.stop();
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

}
