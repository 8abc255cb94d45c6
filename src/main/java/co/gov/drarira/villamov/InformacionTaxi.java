/*
 * Inflates the information layout and nests a conductores fragment in its frame, handing that
 * fragment the same arguments this one received.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The taxi found: its drivers (conductores), handed this fragment's arguments.
 */
public class InformacionTaxi extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_informacion, container, false);
        Fragment lista = new conductores();
        lista.setArguments(getArguments());
        // The child manager ties the nested list to this fragment, and replace drops any fragment
        // already in the frame when the view is rebuilt.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_informacion, lista).commit();
        return view;
    }
}
