/*
 * Lists people from a JSON array string passed under "array": each row pairs "nombres apellidos"
 * as its name with "vigente2/num_documento" as its value. Tapping a row splits the value at its
 * first slash and opens a full-screen dialog that loads a remote image named by the part after it,
 * plus a toast showing that part. An empty array or a parse failure shows one placeholder row
 * whose empty value makes taps do nothing. The host context must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
package co.gov.drarira.villamov;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link conductores.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link conductores#newInstance} factory method to
 * create an instance of this fragment.
 */
public class conductores extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Both arrays are rebuilt on each load; datosLista1 only ever holds the single placeholder
     * row.
     */
    NameValuePair[] datosLista;
    NameValuePair[] datosLista1;
    /**
     * Bound in unit and used by cargaListado to attach the adapter.
     */
    ListView listado;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public conductores() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment conductores.
     */
    public static conductores newInstance(String param1, String param2) {
        conductores fragment = new conductores();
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
            // The list's JSON text comes from the "array" key.
            mParam1 = getArguments().getString("array");
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_conductores, container, false);
        unit(view);
        return view;
    }

    public void unit(final View view)
    {
        JSONArray jsonArray = null;
        try {
            // Parsed here only to test for an empty array; obtDatosJSON parses the same text
            // again.
            jsonArray = new JSONArray(mParam1);
            // Looked up before either branch below, since cargaListado sets the adapter on it.
            listado = (ListView) view.findViewById(R.id.listView2);
            // An empty array gets the placeholder row rather than an empty list.
            if(jsonArray.length()==0){
                datosLista1=new NameValuePair[1];
                datosLista1[0] = new BasicNameValuePair("No presenta informacion de conductores", "");
                cargaListado(datosLista1);
            }
            else{
                cargaListado(obtDatosJSON(mParam1));
            }
        } catch (JSONException e) {
            datosLista1=new NameValuePair[1];
            datosLista1[0] = new BasicNameValuePair("No presenta informacion de conductores", "");
            cargaListado(datosLista1);
        }
    }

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
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Replaces the list's adapter with one over datos and installs a click handler that reads the
     * tapped row's NameValuePair value.
     */
    public void cargaListado(NameValuePair[] datos){
        final AdaptadorLista miAdaptador = new AdaptadorLista(getActivity(), datos);
        listado.setAdapter(miAdaptador);
        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Log.e("Adaptador",""+miAdaptador.getItem(position));
                // Assumes the adapter's getItem returns the NameValuePair it was built with.
                String candado=((NameValuePair)a.getAdapter().getItem(position)).getValue().toString();
                // Value is "vigente2/num_documento"; the placeholder entry has no document part
                String[] candados = candado.split("/", 2);
                // The split limit of 2 keeps later slashes in the second part: "V/7/8" gives
                // ["V","7/8"], while the placeholder's "" yields one element and returns here.
                if (candados.length < 2) {
                    return;
                }
                showImage(candados[1]);
                Toast.makeText(getContext(),""+candados[1],Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a light, title-less dialog with a transparent window background and fills it with an
     * ImageView; Picasso loads asynchronously, so the placeholder drawable shows first and the
     * same drawable stays if loading fails.
     */
    public void showImage(String imagen) {
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        ImageView imageView = new ImageView(getContext());
        // imagen is appended to the path without encoding.
        Picasso.with(getContext())
                .load("http://images.records-portal.example:82/webservicefotoc/"+imagen)
                .placeholder(R.drawable.podemos)
                .error(R.drawable.podemos)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        dialog.addContentView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    /**
     * Builds one row per array element; a missing key or bad element throws, which is caught and
     * swapped for the placeholder array. Example:
     * {"nombres":"N","apellidos":"A","vigente2":"V","num_documento":"7"} becomes name "N A" and
     * value "V/7".
     */
    public NameValuePair[] obtDatosJSON(String response){
        try {

            JSONArray jsonaray = new JSONArray(response);
            // The field is overwritten on every call, so earlier results are not kept.
            datosLista = new NameValuePair[jsonaray.length()];
            for (int i = 0; i < jsonaray.length(); i++) {
                String fila1 = jsonaray.getJSONObject(i).getString("nombres")+" "+jsonaray.getJSONObject(i).getString("apellidos");
                String fila2 = jsonaray.getJSONObject(i).getString("vigente2")+"/"+jsonaray.getJSONObject(i).getString("num_documento");
                datosLista[i] = new BasicNameValuePair(fila1,fila2);
            }

        } catch (Exception e) {
            e.printStackTrace();
            datosLista1=new NameValuePair[1];
            datosLista1[0] = new BasicNameValuePair("No presenta informacion de conductores", "");
            return datosLista1;
        }
        return datosLista;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
