/*
 * Shows the landing layout with an HTML-styled title and one button whose press is sent to the
 * hosting activity through OnButtonPressListener; onAttach requires the activity to implement it
 * and onDetach clears the link.
 */
package com.norritro.agent.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norritro.agent.FontLoader2;
import com.norritro.agent.android.R;

/**
 * A fragment that shows the landing page with a button to go to the app catalog
 */
public class LandingFragment extends Fragment implements View.OnClickListener {

    /**
     * Bytes read only by decodeString, which builds the message for a failed listener cast in
     * onAttach.
     */
    private static final byte[] ENCODED_BYTES =
            {19, -25, -24, 17, 80, 11, 1, 4, -81, 76, 7, 6, -1, -4, 11, -5, 12, 9, -81, 50, 34, -41, 54, 2, 3, -2, 2,
                    -27, 37, -10, 17, 3, -36, 32, 13, 4, -12, 12, -6, 16};
    private static int KEY = 0xD3;

    /**
     * The original view of this fragment
     */
    private View mRootView;

    private OnButtonPressListener mListener;

    private Button mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        mRootView = inflater.inflate(R.layout.fragment_landing, container, false);

        TextView textView = (TextView) mRootView.findViewById(R.id.landing_page_title);
        CharSequence text = textView.getText();
        // The title's layout text is parsed as HTML and set back as styled text.
        textView.setText(Html.fromHtml(text.toString()));

        FontLoader2.applyFont(getActivity(), textView, FontLoader2.TITLE_FONT);

        mButton = (Button) mRootView.findViewById(R.id.landing_page_btn);

        FontLoader2.applyFont(getActivity(), mButton, FontLoader2.BUTTON_FONT);

        mButton.setOnClickListener(this);

        return mRootView;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     */
    public interface OnButtonPressListener {
        public void onGoToAppCatalogPressed();
    }

    public void onButtonPressed() {
        // Presses before attach or after detach find no listener and do nothing.
        if (mListener != null) {
            mListener.onGoToAppCatalogPressed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnButtonPressListener) activity;
        } catch (ClassCastException e) {
            // The one derived value is passed as all three decodeString arguments.
            int seed = ENCODED_BYTES[6] - 1;
            throw new ClassCastException(activity.toString()
                    + decodeString(seed, seed, seed).intern());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.landing_page_btn:
                onButtonPressed();
                break;
        }
    }

    /**
     * Decodes a string from {@link #ENCODED_BYTES}
     */
    private static String decodeString(int valueBase, int offsetBase, int lengthBase) {
        // index starts at 3 minus 4 times offsetBase and is advanced before each read, so
        // offsetBase must be 1 or less to stay inside the table; value starts at 4 times valueBase
        // plus 32, each later value adds the next byte minus 3, and the length is 37 minus 4 times
        // lengthBase.
        int index = 3 - offsetBase * 4;
        int value = valueBase * 4 + 32;
        byte[] data = ENCODED_BYTES;
        int pos = 0;
        int length = 37 - lengthBase * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + last - 3;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                // No intern here; the caller in onAttach interns the result.
                return new String(out, 0);
            }
            value = value + data[index] - 3;
        }
    }
}
