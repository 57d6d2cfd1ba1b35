/*
 * Handles taps in the navigation drawer by matching the tapped adapter item's text against
 * localized menu titles. Unenroll opens the confirm dialog. Privacy policy and license agreement
 * each start an activity with a shared action and their own URI, both rebuilt by decode. Advanced
 * settings opens V2PrefsActivity. The first three also record an analytics navigation event. A row
 * whose text matches no title does nothing.
 */
package com.norritro.agent;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.ui.V2PrefsActivity;

public class NavigationDrawerClickListener implements AdapterView.OnItemClickListener {

    private final MainDashboardActivity.NavigationMenuAdapter menuAdapter;
    final MainDashboardActivity activity;


    public NavigationDrawerClickListener(MainDashboardActivity activity,MainDashboardActivity.NavigationMenuAdapter adapter) {
        this.activity = activity;
        this.menuAdapter = adapter;
    }



    /**
     * Records the navigation category and drawer-press event, with the menu title resource as the
     * label.
     */
    private void trackNavigationEvent(int resId) {
        MainDashboardActivity.getAnalytics(activity).trackEvent(R.string.ganalytics_category_navigation,R.string.ganalytics_event_navigation_drawer_item_press,resId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // handle clicks of the navigation items
        if (position > 0) {
            // Matching is by exact text against getString, so the adapter's items must use these
            // same localized titles.
            if (menuAdapter.getItem(position - 1).equals(activity.getString(R.string.unenroll_menu_title))) {
                MainDashboardActivity.showUnenrollConfirmDialog(activity);
                trackNavigationEvent(R.string.unenroll_menu_title);
            } else if (menuAdapter.getItem(position - 1).equals(activity.getString(R.string.privacy_policy_menu_title))) {
                // This branch and the license branch build the same action string and differ only
                // in the URI.
                Intent intent = new Intent(new StringBuilder(decode(encodedData[6],encodedData[14],encodedData[14])).toString().intern(), Uri.parse(new StringBuilder(decode(decodeKey | 0x2c,encodedData[6],encodedData[14])).toString().intern()));
                activity.startActivity(intent);
                trackNavigationEvent(R.string.privacy_policy_menu_title);
            } else if (menuAdapter.getItem(position - 1).equals(activity.getString(R.string.license_agreement_menu_title))) {
                Intent intent = new Intent(new StringBuilder(decode(encodedData[6],encodedData[14],encodedData[14])).toString().intern(), Uri.parse(new StringBuilder(decode(encodedData[75],encodedData[6],encodedData[6])).toString().intern()));
                activity.startActivity(intent);
                trackNavigationEvent(R.string.license_agreement_menu_title);
            } else if (menuAdapter.getItem(position - 1).equals(activity.getString(R.string.settings_advanced_btn_text))){
                // This branch records no analytics event, unlike the three above it.
                activity.startActivity(new Intent(activity, V2PrefsActivity.class));
            }
        }
    }

    // rebuilds a string from the encoded table
    private static String decode(int start, int seed, int length) {
        // Builds 3 * length + 23 bytes, starting from 104 - 7 * seed. Each later byte adds
        // data[pos] - 4, with pos starting at 51 - start. For example, length 0 gives 23 bytes,
        // using data[51 - start] through data[72 - start].
        byte[] data = encodedData;
        int size = length * 3 + 23;
        int result = 104 - seed * 7;
        int index = 0;
        int pos = 51 - start;
        byte[] b = new byte[size];
        int last = size - 1;
        if (data == null) {
            pos++;
            result = result + last - 4;
        }
        while (true) {
            b[index] = (byte) result;
            if (index == last) {
                return new String(b, 0);
            }
            index++;
            byte delta = data[pos];
            pos++;
            result = result + delta - 4;
        }
    }

    private static final byte[] encodedData = {95,20,-123,-80,16,4,0,-50,-7,4,55,14,13,-12,1,17,13,-70,57,16,2,-58,69,6,-5,17,-17,6,26,16,4,0,-50,-7,4,55,14,13,-12,1,17,13,-70,57,16,2,-58,58,20,-5,-7,17,-6,18,1,-2,-1,-50,63,9,10,-11,13,10,-66,55,6,21,-7,10,3,-60,44,-9,0,22};
    private static int decodeKey = 3;
}
