/*
 * Shows the bus details screen with a Conductor card in frame_informacion, passing this fragment's
 * own arguments down unchanged.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The bus found, with its driver card (Conductor), handed this fragment's arguments.
 */
public class InformacionBus extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_informacion, container, false);
        Fragment conductor = new Conductor();
        conductor.setArguments(getArguments());
        // The child manager keeps the card inside this fragment, so it is removed along with it.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_informacion, conductor).commit();
        return view;
    }
}
