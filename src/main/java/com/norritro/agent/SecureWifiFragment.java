/*
 * A Fragment whose onCreateView inflates the secure Wi-Fi dashboard layout and keeps it in
 * rootView.
 */
package com.norritro.agent;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norritro.agent.android.R;

public class SecureWifiFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.v2_frag_dash_securewifi, container, false);

        return rootView;
    }
}
