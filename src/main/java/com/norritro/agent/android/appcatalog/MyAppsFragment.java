/*
 * Shows installed apps in the shared apps grid. getAppsForDisplay asks AppStateManagerService to
 * broadcast the installed list. The broadcast arrives later through onAppDataBroadcastReceived,
 * where the title is shown only when the inherited id list is not empty. Becoming visible, through
 * either setMenuVisibility or setUserVisibleHint, writes a debug log line.
 */
package com.norritro.agent.android.appcatalog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.AppStateManagerService;
import com.norritro.agent.android.fragment.AbsAppsGridFragment;

public class MyAppsFragment extends AbsAppsGridFragment {

    private static final byte[] ENCODED_STRINGS = {70, -78, -36, -59, -16, 52, -51, -4, -7, 16, -11, -16, 13, -10, 10, -19, 27, -34,
            10, -17, 24, -23, -14, 6, 3, -14, 3, 25, -37, -9, -10, 10, -19, 35, -28, -13, -11, 27, -23, -14, 6, 3, -11,
            -7, -1, -15, -9};
    private static int sStringSeed = 14;
    private TextView mTitleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The title view is kept so onAppDataBroadcastReceived can toggle it.
        mTitleTextView = (TextView) view.findViewById(R.id.my_apps_title);

        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.my_apps_list_title_text);
    }

    @Override
    public void getAppsForDisplay() {
        // Returns at once; the data comes back through the broadcast path, not as a return value.
        AppStateManagerService.broadcastInstalledApps(getActivity());
    }

    @Override
    public void onAppDataBroadcastReceived() {
        super.onAppDataBroadcastReceived();

        if(null != mIds) {
            // INVISIBLE rather than GONE keeps the title's space, so the grid does not shift when
            // the first app appears.
            mTitleTextView.setVisibility(mIds.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // Both decodeString calls take their arguments from entries of the table itself.
            int tagStart = -ENCODED_STRINGS[8];
            byte tagOffset = ENCODED_STRINGS[44];
            Log.d(decodeString(tagStart, tagOffset, -tagOffset).intern(), decodeString(-ENCODED_STRINGS[44], ENCODED_STRINGS[16] - 1, ENCODED_STRINGS[44] + 1).intern());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is resumed, so the resume check
        // keeps the log to fragments that are really on screen.
        if (isVisibleToUser && isResumed()) {
            int tagStart = -ENCODED_STRINGS[8];
            byte tagOffset = ENCODED_STRINGS[44];
            Log.d(decodeString(tagStart, tagOffset, -tagOffset).intern(), decodeString(ENCODED_STRINGS[44] + 1, -ENCODED_STRINGS[29], ENCODED_STRINGS[44] + 1).intern());
        }
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int lengthBase, int offset, int seed) {
        // The first byte is 115 - seed * 6 and the output is 18 - lengthBase bytes; each later
        // byte subtracts the next entry from index offset + 5 and 4 more.
        int current = 115 - seed * 6;
        int length = 18 - lengthBase;
        byte[] source = ENCODED_STRINGS;
        int position = 0;
        int index = offset + 4;
        byte[] result = new byte[length];
        if (source == null) {
            current = current + -index - 4;
        }
        while (true) {
            int slot = position;
            index++;
            position++;
            result[slot] = (byte) current;
            if (position == length) {
                return new String(result, 0);
            }
            current = current + -source[index] - 4;
        }
    }

}
