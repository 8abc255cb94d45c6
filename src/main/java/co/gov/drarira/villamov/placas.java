package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * The saved plates, each with its pico y placa day.
 */
public class placas extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_placas, container, false);
        DataBaseManager manager = new DataBaseManager(getActivity());
        ListView lista = (ListView) view.findViewById(R.id.listaplacas);
        lista.setAdapter(new Cursoradapter(getActivity(), R.layout.lista_tema_placas, manager.cargarCursorContactos(),
                new String[]{DataBaseManager.CN_PLACA, DataBaseManager.CN_DIA}, new int[]{R.id.textView14, R.id.textView15}));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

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
}
