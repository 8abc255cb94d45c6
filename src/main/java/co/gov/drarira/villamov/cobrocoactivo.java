/*
 * Shows a record passed in as a JSON array string when the integer argument equals 12. It fills
 * four text views from fixed array positions, builds a query string into a fifth, and wires two
 * image taps that open a browser on URLs ending in that query string. It then fetches extra text
 * for array element 11 on a background thread through consultam and renders it in a WebView,
 * keeping a non-cancelable progress dialog up meanwhile. An integer below 12 shows a separate
 * panel instead. The host context must implement OnFragmentInteractionListener or onAttach throws.
 */
package co.gov.drarira.villamov;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link cobrocoactivo.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link cobrocoactivo#newInstance} factory method to
 * create an instance of this fragment.
 */
public class cobrocoactivo extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * p5 holds the generated query string, and both click handlers read it back from the view's
     * text, so the view doubles as shared state.
     */
    TextView p1,p2,p3,p4,p5;
    WebView view;
    private ProgressDialog pDialog;
    /**
     * Set from array element 11 on the main thread before the background thread starts, then read
     * by that thread as the request id.
     */
    private String comparendo="";

    private String mParam1;
    /**
     * Read from key "rcobro"; Bundle.getInt yields 0 when the key is absent, and the field also
     * stays 0 without arguments, which selects the below-12 panel.
     */
    private int mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    public cobrocoactivo() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment cobrocoactivo.
     */
    public static cobrocoactivo newInstance(String param1, String param2) {
        cobrocoactivo fragment = new cobrocoactivo();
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
            // The JSON text comes from "resultc" and the panel selector from "rcobro".
            mParam1 = getArguments().getString("resultc");
            mParam2 = getArguments().getInt("rcobro");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_cobrocoactivo, container, false);
        // unit binds the views and starts loading before the root view is handed back to the
        // framework.
        unit(view);
        return view;
    }

    public void unit(final View view)
    {
        // Only exactly 12 shows the result panel; values above 12 make neither panel visible.
        if (mParam2 == 12) {
            RelativeLayout relativeLayout= (RelativeLayout) view.findViewById(R.id.si);
            relativeLayout.setVisibility(View.VISIBLE);
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Consultando....");
            pDialog.setCancelable(false);
            pDialog.show();
            ImageView v1=(ImageView)view.findViewById(R.id.imageView29);
            ImageView v2=(ImageView)view.findViewById(R.id.imageView30);
            // Kept in a field so the background callback can reach the WebView; the parameter
            // named view is the inflated root, not this WebView.
            this.view=(WebView)view.findViewById(R.id.webView2);
            p1=(TextView)view.findViewById(R.id.textView87);
            p2=(TextView)view.findViewById(R.id.textView88);
            p3=(TextView)view.findViewById(R.id.textView89);
            p4=(TextView)view.findViewById(R.id.textView90);
            p5=(TextView)view.findViewById(R.id.textView91);
            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces in the query text become %20 before Uri.parse, so "?t1=5&t2=A B" is
                    // appended as "?t1=5&t2=A%20B".
                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.records-portal.example/home/Movilidad_Coactivo_2012/informe/pdf2.php"+p5.getText().toString().replace(" ","%20") ) );
                    startActivity( browse );
                }
            });
            v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same query string as the other image, appended to a different script path.
                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.records-portal.example/home/Movilidad_Coactivo_2012/informe/pdf.php"+p5.getText().toString().replace(" ","%20") ) );
                    startActivity( browse );
                }
            });
            try
            {
                // Needs at least twelve elements: getString throws JSONException for a missing
                // index, and views filled before the failure keep their text.
                JSONArray jsonArray=new JSONArray(mParam1);
                p1.setText(jsonArray.getString(1)+" "+jsonArray.getString(2));
                p2.setText("Identificacion: "+jsonArray.getString(0));
                p3.setText("Comparendo N°:"+jsonArray.getString(4));
                p4.setText("Fecha Comparendo: "+jsonArray.getString(5));
                comparendo=jsonArray.getString(11);
                // Elements 0 to 10 become t1 to t10, except that 1 and 2 are joined into t2 with
                // %20; ["9","A","B","C",...] starts "?t1=9&t2=A%20B&t3=C".
                p5.setText("?t1="+jsonArray.getString(0)+"&t2="+jsonArray.getString(1)+"%20"+jsonArray.getString(2)+"&t3="+jsonArray.getString(3)+"&t4="+jsonArray.getString(4)+"&t5="+jsonArray.getString(5)+"&t6="+jsonArray.getString(6)+"&t7="+jsonArray.getString(7)+"&t8="+jsonArray.getString(8)+"&t9="+jsonArray.getString(9)+"&t10="+jsonArray.getString(10));
                // The HTTP call runs off the main thread, where Android does not allow network
                // access.
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        final String mul= consultam(comparendo);
                        // The fragment may be detached by the time the response arrives, leaving
                        // no activity to post the UI update to.
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Expects a JSON array; consultam's "error" fallback fails to
                                    // parse here and only closes the dialog.
                                    JSONArray jsonArray=new JSONArray(mul);
                                    cobrocoactivo.this.view.setBackgroundColor(Color.TRANSPARENT);
                                    // The first element is HTML-escaped and wrapped in a justified
                                    // paragraph, so any markup in the response shows as plain
                                    // text.
                                    cobrocoactivo.this.view.loadDataWithBaseURL(null, "<html><body><p align=\"justify\">"+TextUtils.htmlEncode(jsonArray.getString(0))+"</p></body></html>", "text/html; charset=UTF-8", "UTF-8", null);
                                    pDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pDialog.dismiss();
                                }
                            }
                        });
                    }
                };
                t.start();
            }
            catch (JSONException e) {
                // A parse failure closes the dialog and never starts the request.
                pDialog.dismiss();
            }
        }
        else {
            if(mParam2<12)
            {
                RelativeLayout relativeLayout= (RelativeLayout) view.findViewById(R.id.no);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Blocking GET that appends id to the query unencoded and returns the body decoded as UTF-8,
     * or "error" when any exception occurs; the client is created and shut down per call, and the
     * call must run off the main thread.
     */
    public String consultam(String id)
    {
        HttpClient httpclient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpGet httpget = new HttpGet("http://www.records-portal.example/home/semovi/consultam.php?id="+id);
        String text="error";
        try {
            HttpResponse response =httpclient.execute(httpget, localContext);
            text = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
        } catch (Exception e) {

        }
        httpclient.getConnectionManager().shutdown();
        return text;
    }

    /**
     * Forwards the uri to the host while attached and does nothing once detached.
     */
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
