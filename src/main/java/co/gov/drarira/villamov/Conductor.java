package co.gov.drarira.villamov;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Conductor.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * create an instance of this fragment.
 */
public class Conductor extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "array";

    TextView ninterno;
    TextView nombre;
    TextView empresa;
    TextView nit;
    TextView telefono;
    TextView direccion;
    TextView placa;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public Conductor() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param arrayJson Parameter 2.
     * @return A new instance of fragment Conductor.
     */
    // TODO: Rename and change types and number of parameters
    public static Conductor newInstance(String param1, String arrayJson) {
        Conductor fragment = new Conductor();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, arrayJson);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_conductor, container, false);
        try{
            final JSONArray serverData_ = new JSONArray(mParam2);

            ninterno = (TextView) rootView.findViewById(R.id.textView29);
            nombre= (TextView) rootView.findViewById(R.id.textView125);
            empresa= (TextView) rootView.findViewById(R.id.textView123);
            nit= (TextView) rootView.findViewById(R.id.textView127);
            telefono= (TextView) rootView.findViewById(R.id.textView32);
            direccion= (TextView) rootView.findViewById(R.id.textView34);
            placa= (TextView) rootView.findViewById(R.id.textView128);


            ninterno.setText(serverData_.getJSONObject(1).getString("ninterno"));
            nombre.setText(serverData_.getJSONObject(1).getString("nombre"));
            empresa.setText(serverData_.getJSONObject(1).getString("empresa"));
            nit.setText(serverData_.getJSONObject(1).getString("nit"));
            telefono.setText(serverData_.getJSONObject(1).getString("telefono"));
            direccion.setText(serverData_.getJSONObject(1).getString("direccion"));
            placa.setText(serverData_.getJSONObject(1).getString("taxis_placa"));


            ImageView vie = (ImageView) rootView.findViewById(R.id.imageView34);

            Picasso
                    .with(getActivity())
                    .load("http://taxis.movilidadvillavicencio.gov.co:82/files/taximetro/dimagen.php?documento="+serverData_.getJSONObject(1).getString("cedula"))
                    .placeholder(R.drawable.villavo)
                    .error(R.drawable.villavo)
                    .into(vie);

        }catch (JSONException e){

        }
        return rootView;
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
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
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
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
