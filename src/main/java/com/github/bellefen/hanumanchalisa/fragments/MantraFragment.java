/*
 * Displays a piece of text: newInstance puts the string into the arguments bundle, and
 * onCreateView inflates fragment_second and copies that string into its text view.
 */
package com.github.bellefen.hanumanchalisa.fragments;

import android.support.v4.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.bellefen.hanumanchalisa.R;

public class MantraFragment extends Fragment {

    private TextView mantraTextView;

    public static MantraFragment newInstance(String mantra) {
        MantraFragment myFragment = new MantraFragment();

        Bundle args = new Bundle();
        // This key must stay identical to the one read back with getString in onCreateView.
        args.putString("MANTRA", mantra);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_second, container, false);

        mantraTextView = (TextView) rootView.findViewById(R.id.textView);

        // getString gives null when the key is missing or a null was stored.
        String mantra = getArguments().getString("MANTRA");

        // On null the text view keeps whatever text the layout sets.
        if (mantra != null) {
            mantraTextView.setText(mantra);
        }

        return rootView;
    }
}
