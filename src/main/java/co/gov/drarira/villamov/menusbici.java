/*
 * Shows the bike menu, whose enbici button opens the enbicis activity.
 */
package co.gov.drarira.villamov;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The bike menu: opens enbicis.
 */
public class menusbici extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menusbici, container, false);
        view.findViewById(R.id.enbici).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enbicis starts as an activity of its own on top, leaving this fragment in place
                // below it for back to return to.
                startActivity(new Intent(getActivity(), enbicis.class));
            }
        });
        return view;
    }
}
