package com.norritro.agent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridLayout;

import com.norritro.agent.android.R;
import com.norritro.agent.android.appcatalog.MyAppsAdapter;

import java.util.List;

/**
 * Helper class managing creation and layout out of a grid of apps.
 */
public class GridLayoutHelper {

    private static final String LOG_TAG = "BB_GridLayoutHelper";

    // Height/width ratios of a cell in portrait and landscape orientation.
    private static final double PORTRAIT_ASPECT = 1.28;
    private static final double LANDSCAPE_ASPECT = 1.38;

    private MyAppsAdapter adapter;
    /**
     * Stays 0 until layout() has run at least once.
     */
    private int contentHeight;
    private int itemPadding;

    /**
     * Constructor.
     *
     * @param context the context.
     * @param appButtonListener the click listener to attach to item buttons.
     * @param thumbUrls keys included in adapter.
     */
    public GridLayoutHelper(Context context, View.OnClickListener appButtonListener,
                            List<String> thumbUrls, boolean forAllApps) {
        // The adapter gets an array copy of the keys, so later changes to thumbUrls do not change
        // its count. thumbUrls must not be null.
        adapter = new MyAppsAdapter(
                context,
                R.layout.my_apps_grid_item,
                thumbUrls.toArray(new String[thumbUrls.size()]),
                appButtonListener,
                forAllApps);
        // The cast binds before the multiply, so a 4.5 px dimension truncates to 4, giving 20 px
        // of padding.
        itemPadding = (int) context.getResources()
                .getDimension(R.dimen.my_apps_vertical_padding) * 5;
    }

    private static final byte[] ENCODED_DATA = {55, 50, -37, -60, 11, -79, -8, 7, 76, -83, 2, -9, 3, 82, -30, 28, 11, -73, 2, -5,
            1, -2, -13, 83, -30, 28, 11, -79, -8, 7, 76, -68, -13, 2, -10, 7, -2, -6, 82, -30, 28, 11, -66, -14, 9, 67,
            -78, 11, -18, 10, -3, -6, 77, -30, 28, 11, -66, -14, 9, 67, -73, 2, -5, 1, -2, -13, 83, -30, 28, -44, 8, 4,
            67, -41, -30, -5, 1, -2, -13, 83, -30, 28, 11, -68, -13, 2, -10, 7, -2, 77, -88, 13, 4, -17, 11, 71, -30,
            28, -35, -18, 10, -14, 12, -12, -6, 88, -69, -6, -5, 7, -10, -6, 70, 11, -88, 13, 4, -17, 11, 71, -30, 28,
            -1, -30, 23, -44, 8, 4, 23, -22, -25, 9, -7, 0, 43, -30, -8, -5, 10, -14, -38, -2, -4, 7, 67, -78, 7, 3,
            -19, -3, 2, 12, 0, -20, 13, 4, -17, 11, 71, -30, 28};
    private static int KEY_OFFSET = 171;

    // Decodes a string from ENCODED_DATA.
    private static String decodeString(int lengthSeed, int offsetSeed, int keySeed) {
        // Emits lengthSeed + 11 bytes, starting from 71 - keySeed. offset is incremented before
        // each read, so the first entry used is offsetSeed + 5. Each later byte is the previous
        // one minus that entry minus 1.
        int key = 71 - keySeed;
        int index = -1;
        int offset = offsetSeed + 4;
        int length = lengthSeed + 11;
        byte[] data = ENCODED_DATA;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (data == null) {
            key = key + -last - 1;
        }
        while (true) {
            index++;
            buffer[index] = (byte) key;
            offset++;
            if (index == last) {
                return new String(buffer, 0).intern();
            }
            key = key + -data[offset] - 1;
        }
    }

    /**
     * Layout method to handle generation of app views for the grid.
     *
     * @param target the host grid view.
     * @param activity the host activity.
     * @param viewWidth expected width of grid view. Set to <= 0 to use device width.
     *
     * @return this object for chaining.
     */
    public GridLayoutHelper layout(GridLayout target, Activity activity, float viewWidth) {
        // With no activity, the grid is left untouched, children included.
        if (activity == null) {
            return this;
        }

        // check orientation to pick the cell aspect ratio
        Configuration configuration = activity.getResources().getConfiguration();
        // 2 is Configuration.ORIENTATION_LANDSCAPE. Any other value, including undefined, uses the
        // portrait aspect.
        boolean isLandscape = configuration.orientation == 2;

        LogDispatcher.log(decodeString(ENCODED_DATA[70], 117, -ENCODED_DATA[19]),
                new StringBuilder(decodeString(-ENCODED_DATA[43], 93, -ENCODED_DATA[37]))
                        .append(activity.getWindow().getDecorView().getWidth())
                        .append(decodeString(ENCODED_DATA[133], ENCODED_DATA[4], ENCODED_DATA[4] | 0x10))
                        .append(activity.getWindow().getDecorView().getHeight()).toString());

        // clear layout (in case we're rebuilding)
        target.removeAllViews();

        float gridWidth;
        if (viewWidth <= 0) {
            // use device width; padding must be accounted for manually
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(activity);
            // If display metrics are missing or report 0 width, the grid's own measured width is
            // used instead, which is 0 before the grid is first measured.
            int screenWidth =
                    (metrics == null || metrics.widthPixels == 0 ?
                            target.getMeasuredWidth() :
                            metrics.widthPixels);

            // Padding is subtracted in both branches. For example, 1080 px with 20 px on each side
            // leaves 1040.
            gridWidth = screenWidth - target.getPaddingLeft() - target.getPaddingRight();
        } else {
            // use given width; padding must be accounted for manually
            gridWidth = viewWidth - target.getPaddingLeft() - target.getPaddingRight();
        }

        // Determine number of columns
        int numColumns = (int) Math.floor(
                gridWidth / activity.getResources().getDimension(
                        R.dimen.grid_column_width_min));

        // Determine width of each column
        float columnWidth = (float) Math.floor(gridWidth / numColumns);

        // Set up layout based on number of columns
        target.setColumnCount(numColumns);
        // Enough rows to hold all items
        int adapterSize = (int) Math.ceil(
                ((double) adapter.getCount() / numColumns));
        // From the numbers above, 1040 px with a 160 px minimum gives floor(6.5) = 6 columns of
        // floor(173.3) = 173 px, with the remainder left unused. 13 items then need ceil(13 / 6) =
        // 3 rows.
        target.setRowCount(adapterSize);

        // Only the first item's height is measured, and it is reused for every cell.
        int cellheightEstimateOrMaxOnFirstItem = 0;
        boolean measuredFirstItem = false;

        double aspect = isLandscape ? LANDSCAPE_ASPECT : PORTRAIT_ASPECT;

        // Iterate through list to add my apps items to grid
        for (int i = 0; i < adapter.getCount(); i++){
            // Create and obtain a reference to the target view
            View myAppsItem = adapter.getView(i, null, target);

            // measure the first item only
            if (!measuredFirstItem) {

                // Width is exactly the column width; height is capped at twice the column width.
                myAppsItem.
                        measure(
                                View.MeasureSpec.makeMeasureSpec((int)columnWidth,
                                        View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec((int)(2.0F * columnWidth),
                                        View.MeasureSpec.AT_MOST));

                // if we have a usable measurement, pull it
                cellheightEstimateOrMaxOnFirstItem = myAppsItem.getMeasuredHeight();

                // Fallback when measuring yields 0. For example, 173 * 1.28 = 221.4, truncated to
                // 221.
                if (cellheightEstimateOrMaxOnFirstItem == 0) {

                    // attempt to calculate
                    cellheightEstimateOrMaxOnFirstItem =
                            (int) (columnWidth *
                                    aspect);
                }

                measuredFirstItem = true;

                LogDispatcher.log(decodeString(ENCODED_DATA[70], 117, -ENCODED_DATA[19]), new StringBuilder(decodeString(ENCODED_DATA[4], 135, ENCODED_DATA[71])).append(myAppsItem.getMeasuredWidth()).append(decodeString(ENCODED_DATA[71], ENCODED_DATA[1], ENCODED_DATA[15] - 1)).append(cellheightEstimateOrMaxOnFirstItem).append(decodeString(ENCODED_DATA[71], ENCODED_DATA[71] | 0x20, ENCODED_DATA[15] - 1)).append(itemPadding).toString());
            }

            // add it to the grid
            target.addView(myAppsItem);

            // Apply layout to the screen contents
            GridLayout.LayoutParams gridLayoutParam = new GridLayout.LayoutParams();

            // Every cell gets the same fixed size. The bottom margin is the only gap between rows.
            gridLayoutParam.height = cellheightEstimateOrMaxOnFirstItem;
            gridLayoutParam.width = (int) columnWidth;
            gridLayoutParam.bottomMargin = itemPadding;

            myAppsItem.setLayoutParams(gridLayoutParam);
        }

        // Record content height, assume cells are same height
        contentHeight = Math.round((itemPadding + cellheightEstimateOrMaxOnFirstItem) * adapterSize);
        // Content height counts every row plus its margin, the last included: 3 * (20 + 221) =
        // 723, plus the grid's vertical padding added here.
        contentHeight += target.getPaddingTop() + target.getPaddingBottom();

        LogDispatcher.log(decodeString(ENCODED_DATA[70], 117, -ENCODED_DATA[19]), new StringBuilder(decodeString(ENCODED_DATA[12], 64, ENCODED_DATA[133])).append(contentHeight).append(decodeString(-ENCODED_DATA[37], ENCODED_DATA[52], ENCODED_DATA[15] - 1)).append(columnWidth).append(decodeString(-ENCODED_DATA[19], -ENCODED_DATA[19] | 0x10, ENCODED_DATA[15] - 1)).append(numColumns).append(decodeString(ENCODED_DATA[10], ENCODED_DATA[122], ENCODED_DATA[122] & 0x1b)).append(adapterSize).toString());

        return this;
    }

    /**
     * Determines the screen width for the given activity.
     *
     * @param target the host grid view.
     * @param activity the host activity.
     *
     * @return the screen width.
     */
    public static float getScreenWidth(GridLayout target, Activity activity) {
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(activity);

        return metrics.widthPixels;
    }

    /**
     * Obtain the height of the grid after laying it out.
     *
     * @return the height.
     */
    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * Obtain reference to the adapter.
     *
     * @return the adapter.
     */
    public MyAppsAdapter getAdapter(){
        return adapter;
    }
}
