package co.gov.drarira.villamov;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link comparendos.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link comparendos#newInstance} factory method to
 * create an instance of this fragment.
 */
public class comparendos extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ProgressDialog pDialog;
    private int mParam1=0;
    private String mParam2;

    private RecyclerView mRVComparendos;
    private Adaptercomparendos mAdapter;

    private OnFragmentInteractionListener mListener;

    public comparendos() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment comparendos.
     */
    public static comparendos newInstance(String param1, String param2) {
        comparendos fragment = new comparendos();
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
            mParam1 = getArguments().getInt("rcomp");
            mParam2 = getArguments().getString("resultm");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_comparendos, container, false);
        unit(view);
        return view;
    }

    public void unit(final View view)
    {
        Log.e("Prueba","ciomp");
        if(mParam1>0) {
            Log.i("VIM","Comparendos: "+mParam1);
            Log.i("VIM","Json Comparendos: "+mParam2);
            RelativeLayout relativeLayout= (RelativeLayout) view.findViewById(R.id.si);
            relativeLayout.setVisibility(View.VISIBLE);
            List<Datacomparendos> items= new ArrayList<>();

            try {
                Log.i("VIM","Comparendos: "+mParam2);
                JSONArray jsonArray=new JSONArray(mParam2);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject respuestaJSON = jsonArray.getJSONObject(i);
                    Datacomparendos multas = new Datacomparendos();
                    multas.NumeroComparendo = respuestaJSON.getString("NRO_COMPARENDO");
                    multas.Fecha = respuestaJSON.getString("FECHA");
                    multas.CodigoInfraccion = respuestaJSON.getString("COD_INFRACCION");
                    multas.NumeroPlaca = respuestaJSON.getString("NUMERO_PLACA");
                    multas.ValorComparendo = respuestaJSON.getString("VLR_COMPARENDO");
                    multas.Estado = respuestaJSON.getString("ESTADO");
                    items.add(multas);
                }
                mRVComparendos =(RecyclerView)view.findViewById(R.id.RVmultas);
                mRVComparendos.setHasFixedSize(true);
                mRVComparendos.setNestedScrollingEnabled(false);
                mAdapter = new Adaptercomparendos(getActivity(),items);
                mRVComparendos.setAdapter(mAdapter);
                mRVComparendos.setLayoutManager( new LinearLayoutManager(getActivity()));
                mRVComparendos.setItemAnimator( new DefaultItemAnimator());
            }
            catch(JSONException E){
                Log.i("VIM","Error Json: "+E.toString());

            }
        }
        else
        {
            RelativeLayout relativeLayout= (RelativeLayout) view.findViewById(R.id.no);
            relativeLayout.setVisibility(View.VISIBLE);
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
