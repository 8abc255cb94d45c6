/*
 * Home menu fragment shown inside inicio: four tiles swap the activity's content frame for the
 * public transport, private vehicle, bike and report screens, and a banner slider cycles three
 * images. While building the view, it has the host handle permissions and records whether they
 * were granted, which affects only the report tile. A flag set in onSaveInstanceState and cleared
 * in onResume keeps tile clicks from committing transactions after state has been saved. onResume
 * also takes over the back key to confirm before closing, and onAttach requires the host to
 * implement OnFragmentInteractionListener.
 */
package co.gov.drarira.villamov;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

public class Menu1 extends Fragment {
    private Slider slider;
    /**
     * Keys shared by newInstance and onCreate, so the values travel in the arguments bundle, which
     * survives re-creation of the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    ProgressDialog pDialog;
    /**
     * True between onSaveInstanceState and the next onResume; committing a transaction in that
     * window would throw IllegalStateException, so the tile handlers skip the change instead.
     */
    private boolean isOnSaveInstanceStateCalled = false;
    /**
     * Stays true below API 23, where permissions are granted at install; on API 23 and later it
     * becomes false unless verificarpermiso returns 1.
     */
    Boolean verificarp = true;

    /**
     * The framework re-creates fragments through this empty constructor, so values must go through
     * newInstance and its arguments, not constructor parameters.
     */
    public Menu1() {

    }

    public static Menu1 newInstance(String param1, String param2) {
        Menu1 fragment = new Menu1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        initUI(view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        isOnSaveInstanceStateCalled = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        isOnSaveInstanceStateCalled = false;
        // The root view has to be focusable and focused to receive key events, so focus is
        // requested again on each resume before the back-key listener is attached.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
            if( keyCode == KeyEvent.KEYCODE_BACK )
            {
                // The dialog is built only on the key release, and returning true consumes that
                // release; the press itself returns false, so one tap of back opens one dialog.
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity());
                    dialogo1.setTitle("Salir");
                    dialogo1.setIcon(R.mipmap.ic_launcher);
                    dialogo1.setCancelable(false);
                    dialogo1.setMessage("Estas seguro que deseas salir");
                    dialogo1.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            // Accept finishes the whole host activity, not just this fragment.
                            getActivity().finish();
                        }
                    });
                    dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                        }
                    });
                    dialogo1.create();
                    dialogo1.show();
                    return true;
                }
            
            }
            return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        pDialog = new ProgressDialog(getActivity());
        if (pDialog.isShowing())
            pDialog.dismiss();

    }

    private void initUI(View view) {
        // The cast requires the host to be inicio; any other activity makes it throw
        // ClassCastException. permisos runs before verificarpermiso is read.
        inicio tf = (inicio) getActivity();
        tf.setDrawerState(true);
        tf.permisos();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Computed only when the view is built, so a permission granted later takes effect the
            // next time this view is created; that is why the report dialog asks for a restart.
            if (tf.verificarpermiso() != 1) {
                verificarp = false;
            }
        }
        // Registers the image loader before setupViews configures the slider, since the slides
        // bind their images through it.
        Slider.init(new PicassoImageLoadingService(getActivity()));
        slider = (Slider) view.findViewById(R.id.banner_slider1);

        RelativeLayout b1 = (RelativeLayout) view.findViewById(R.id.botontranporte);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag = new TransportePublico();
                if (!isOnSaveInstanceStateCalled) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The replace is not added to the back stack, so the menu is removed rather
                    // than kept beneath the new screen; the tag lets the fragment be found later
                    // by name.
                    fragmentTransaction.replace(R.id.content_frame, frag, "Transporte Publico").commit();
                }
            }
        });


        RelativeLayout b2 = (RelativeLayout) view.findViewById(R.id.botontucarro);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransportePrivado frag = new TransportePrivado();
                if (!isOnSaveInstanceStateCalled) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag).commit();
                }
            }
        });


        RelativeLayout b3 = (RelativeLayout) view.findViewById(R.id.botonenbici);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menusbici frag = new menusbici();
                if (!isOnSaveInstanceStateCalled) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, frag).commit();
                }
            }
        });

        RelativeLayout b4 = (RelativeLayout) view.findViewById(R.id.botonreporte);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // With permissions missing, the tile only explains and stays on the menu;
                    // otherwise the report screen replaces the menu under the tag REPORTE.
                    if(!verificarp) {
                        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity());
                        dialogo1.setIcon(R.mipmap.ic_launcher);
                        dialogo1.setTitle("Permisos");
                        dialogo1.setCancelable(false);
                        dialogo1.setMessage("Es necesario que acepte los permisos para poder utilizar esta función, si ya los aceptó por favor reinicie la aplicación.");
                        dialogo1.setPositiveButton("Aceptar", null);
                        dialogo1.create();
                        dialogo1.show();
                    }
                    else if(verificarp){
                        Reporte frag = new Reporte();
                        if (!isOnSaveInstanceStateCalled) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, frag, "REPORTE").commit();
                        }
                    }
            }
        });
        setupViews();
    }

    public void onButtonPressed(Uri uri) {
        // Guarded because mListener is null before onAttach and after onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void setupViews() {
        // Posted through the slider view with a 1.5 second delay, so the setup runs later on the
        // UI thread, after the view has been built.
        slider.postDelayed(new Runnable() {
            @Override
            public void run() {
                slider.setAdapter(new MainSliderAdapter());
                slider.setSelectedSlide(0);
                // Slides advance every 4000 ms and wrap from the last one back to the first.
                slider.setInterval(4000);
                slider.setLoopSlides(true);

                slider.setOnSlideClickListener(new OnSlideClickListener() {
                    @Override
                    public void onSlideClick(int position) {
                        // Opens a browser with the zero-based slide position as a query parameter,
                        // so a tap on the second banner sends pos=1.
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.mobility-authority.example/agentes/banner.php?pos=" + position)));
                    }
                });
            }
        }, 1500);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so later callbacks can rely on mListener having been set.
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
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
