/*
 * Shows the loading layout and does nothing else.
 */
package com.norritro.agent.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norritro.agent.android.R;

/**
 * A fragment that shows the loading layout.
 */
public class LoadingFragment extends Fragment {

    /**
     * The framework recreates fragments through a public no-argument constructor, so one has to
     * exist.
     */
    public LoadingFragment() {
        // Requires empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }
}
