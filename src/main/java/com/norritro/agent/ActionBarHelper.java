package com.norritro.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.norritro.agent.android.R;

/**
 * When possible, we want our action bars to look as similar to each other as possible.
 * <p></p>
 * This class is meant to ease the maintenance burden.
 */
public class ActionBarHelper {

    // Intentionally inaccessible.
    private ActionBarHelper() {}

    /**
     * Scaled pixels, applied with unit 2 below, so the size follows the user's font scale.
     */
    private static final int SEARCH_TEXT_SIZE = 18;

    /**
     * Modifies the passed in SearchView such that it matches the other SearchViews.
     */
    public static void styleSearchView(SearchView searchView){
        Resources res = searchView.getContext().getResources();

        // The inner views of the SearchView are looked up by name.

        byte editTextKey = ENCODED_DATA[81];
        // Type and package are passed as null, so the decoded name alone must identify the id. If
        // it does not, getIdentifier gives 0, findViewById gives null, and the next call throws.
        EditText editText = (EditText)searchView.
                findViewById(res.getIdentifier(decodeString(editTextKey, editTextKey, ENCODED_DATA[23]), null, null));
        editText.
                setTextColor(0xffffffff);
        int textSizeUnit = 2; // TypedValue.COMPLEX_UNIT_SP
        editText.setTextSize(textSizeUnit, SEARCH_TEXT_SIZE);

        searchView.setSubmitButtonEnabled(false);

        int hintGrey = res.getColor(R.color.hintgrey);
        editText.setHintTextColor(hintGrey);

        byte closeKey = ENCODED_DATA[81];
        // Every view lookup in this method takes ENCODED_DATA[81] as a seed, so editing that byte
        // changes all four decoded names at once.
        int closeOffset = closeKey - 1;
        ImageView allowClosing = (ImageView)searchView.
                findViewById(res.getIdentifier(decodeString(closeKey, closeOffset, closeOffset | 0x30), null, null));
        allowClosing.
                setImageResource(R.drawable.ic_clear);

        ImageView allowSearching = (ImageView)searchView.
                findViewById(res.getIdentifier(decodeString(ENCODED_DATA[81], ENCODED_DATA[69], 88), null, null));
        allowSearching.
                setImageResource(R.drawable.ic_menu_search_holo_dark);

        // The hint icon gets the same drawable as the search button, so both magnifier icons
        // match.
        byte hideKey = ENCODED_DATA[81];
        byte hideOffset = ENCODED_DATA[69];
        ImageView hideIcon = (ImageView)searchView.
                findViewById(res.getIdentifier(decodeString(hideKey, hideOffset, hideOffset - 3), null, null));
        hideIcon.
                setImageResource(R.drawable.ic_menu_search_holo_dark);
    }

    /**
     * Convenience overload for simple ActionBar title view.
     *
     * @param activity Hosting activity.
     * @param titleId ID of string resource to use for title. If 0, no text is set.
     */
    public static View createTitleView(Activity activity, int titleId) {
        // A titleId of 0 becomes a null title, so getString is never called with id 0. This is the
        // only overload that keeps the layout's left padding.
        return
                buildTitleView(
                        activity,
                        titleId != 0 ? activity.getString(titleId) : null,
                        true);
    }

    /**
     * Convenience overload for simple ActionBar title view.
     *
     * @param activity Hosting activity.
     * @param titleId ID of string resource to use for title. If 0, no text is set.
     */
    public static View createPaddedTitleView(Activity activity, int titleId) {
        return
                buildTitleView(
                        activity,
                        titleId != 0 ? activity.getString(titleId) : null,
                        false);
    }

    /**
     * Convenience overload for named ActionBar title view.
     *
     * @param activity Hosting activity.
     * @param titleName Title text. If null, no text is set.
     */
    public static View createTitleView(Activity activity, String titleName) {
        // Unlike the resource-id overload above, this one clears the left padding.
        return buildTitleView(activity, titleName, false);
    }

    /**
     * Inflates title view for action bar with given name.
     *
     * @param activity Hosting activity.
     * @param titleName Title text. If null, no text is set.
     * @param keepPadding If set to false, left padding will be set to 0.
     * @return View representing the title view.
     */
    @SuppressLint("InflateParams")
    private static View buildTitleView(Activity activity, String titleName, boolean keepPadding) {
        // The action bar must allow a custom view and hide its built-in title, or both would show.
        // getActionBar() is called three times here, so the activity must have an action bar.
        activity.getActionBar().setDisplayShowCustomEnabled(true);
        activity.getActionBar().setDisplayShowTitleEnabled(false);

        // The result is cast straight to LayoutInflater, so the decoded service name must resolve
        // to an inflater or this line throws ClassCastException.
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(decodeString(ENCODED_DATA[81] - 1, ENCODED_DATA[9], KEY_OFFSET - 2));
        // Inflated without a parent, because setCustomView below attaches it to the action bar.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.action_bar_title, null);

        TextView tv = (TextView) layout.findViewById(R.id.actionBarTitle);

        if (!keepPadding) {
            // Only the left padding is cleared; top, right and bottom keep the values from the
            // layout.
            tv.setPadding(0, tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
        }

        if (titleName != null) {
            tv.setText(titleName);
        }

        FontLoader2.applyFont(activity, tv, FontLoader2.primaryFont);

        activity.getActionBar().setCustomView(layout);

        return layout;
    }

    /**
     * Determines action bar height for given context.
     *
     * @param context The context.
     * @return Height of action bar in pixels.
     */
    public static int getActionBarSize(Context context) {
        // Reads the theme's actionBarSize. If the theme does not define it, 0 is returned.
        TypedArray actionbarSizeTypedArray = context.getTheme()
                .obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        // getDimension returns pixels for the current display, and the cast truncates them, so
        // 56.7 becomes 56.
        int actionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0f);
        // The TypedArray is returned to the pool here and must not be read after this call.
        actionbarSizeTypedArray.recycle();
        return actionBarHeight;
    }

    /**
     * Single entries are read elsewhere as seeds (indices 9, 23, 69, 81). Reordering or editing
     * any byte changes every decoded name.
     */
    private static final byte[] ENCODED_DATA = {51, 33, -103, -1, -6, 17, -7, 10, 13, 12, 49, -40, 12, 60, -61, 21, 11, -10, 22,
            2, 16, -1, -1, 23, 4, -11, 13, -6, 17, -7, 10, 13, 12, 49, -40, 12, 60, -61, 21, 11, -10, 22, 2, 16, -13, 8,
            22, 11, -14, 22, -12, 11, -6, 17, -7, 10, 13, 12, 49, -40, 12, 60, -61, 21, 11, -10, 22, 2, 16, 3, -2, 4, 3,
            21, 13, 4, -11, 13, 18, -17, 17, 1, 8, 28, -3, 2, 15, 1, 18, -12, 22, -6, -6, 17, -7, 10, 13, 12, 49, -40,
            12, 60, -61, 21, 11, -10, 22, 2, 16, 4, -12, 8, 7, 12, 8};
    private static int KEY_OFFSET = 76;

    // Decodes a string from ENCODED_DATA.
    private static String decodeString(int keySeed, int lengthSeed, int offsetSeed) {
        // Produces 27 - lengthSeed bytes, so lengthSeed must stay below 27: a length of 0 fails on
        // buffer[0], and a negative one fails on allocation. For example, lengthSeed 20 gives 7
        // bytes and reads six table entries starting at offsetSeed + 4. The first byte is 108 - 11
        // * keySeed, and each later byte is the previous one minus the next table entry plus 7,
        // truncated to a byte.
        int index = 0;
        int length = 27 - lengthSeed;
        int offset = offsetSeed + 4;
        int key = 108 - keySeed * 11;
        byte[] data = ENCODED_DATA;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = offset;
            offset++;
            key = previous + -key + 7;
        }
        while (true) {
            buffer[index] = (byte) key;
            if (index == last) {
                // The hibyte-0 String constructor maps each byte to one char in the 0-255 range.
                // intern() returns the shared instance.
                return new String(buffer, 0).intern();
            }
            index++;
            byte step = data[offset];
            offset++;
            key = key + -step + 7;
        }
    }
}
