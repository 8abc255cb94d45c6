/*
 * Inflates fragment_blank and fills its two frames with child fragments, CarreraActual in
 * frame_carrera and Conductor in frame_conductor, each handed the very Bundle this fragment
 * received.
 */
package co.gov.drarira.villamov;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The taximeter ride (CarreraActual) and its driver (Conductor), both handed "array".
 */
public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        Fragment carrera = new CarreraActual();
        carrera.setArguments(getArguments());
        Fragment conductor = new Conductor();
        conductor.setArguments(getArguments());
        // The child fragment manager ties both children to this fragment's lifecycle, and one
        // commit places both of them together.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_carrera, carrera)
                .replace(R.id.frame_conductor, conductor).commit();
        return view;
    }
}
