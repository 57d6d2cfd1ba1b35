/*
 * Shows one slide page as a single TextView inflated from the slide panel layout. The font is
 * applied and the text is read from the fragment's arguments bundle. Arguments must be set before
 * the view is created, since a null bundle throws a NullPointerException in onCreateView.
 */
package com.norritro.agent.android.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.FontLoader2;

public class ScreenSlidePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        TextView rootView = (TextView) inflater.inflate(R.layout.slide_switch_slider_panel, container, false);

        // Reads the arguments the creator set with setArguments.
        Bundle args = getArguments();

        // The font name passed here comes from the same string builder as the argument key below.
        FontLoader2.applyFont(getActivity(), rootView,decodeString(1,0,0).intern());

        // getString yields null when the key is absent, which leaves the TextView empty.
        rootView.setText(args.getString(decodeString(0,1,1).intern()));
        return rootView;
    }
    private static final byte encodedStrings[] = new byte[]{
            109, 34, 113, -80, 8, -2, 5, -2, -69, 34, 28, -14, 12, 4, -6, -67, 20, 41, -12, 1, 7, -62, 69, -1, -15, -16, 18, -5
    };
    private static int decodeKey = 115;

    /**
     * Builds the result byte by byte: each output byte is the running value, and the next value
     * adds the next table byte plus 1. The arguments pick the seed, the start index and the
     * length.
     */
    private static String decodeString(int keyIndex, int offset, int length) {
        int key = 102 + length * 14;
        byte data[] = encodedStrings;
        keyIndex = 25 - keyIndex * 21;
        length = -1;
        int decodedStirngNumberOfBytes = 22 - offset * 18;

        byte decodedStringBytesArray[] = new byte[decodedStirngNumberOfBytes];
        if (data == null) {
            keyIndex++;
            key = decodedStirngNumberOfBytes - 1 + key + 1;
        }
        for (; ; ) {
            decodedStringBytesArray[++length] = (byte) key;
            if (length == decodedStirngNumberOfBytes - 1) {
                break;
            }

            key = key + data[keyIndex++] + 1;
        }
        return new String(decodedStringBytesArray, 0);
    }
}
