/*
 * Binds a grid of app cells to a list of app id strings. Each id is resolved to an App through the
 * AppStateManager singleton when its cell is drawn. getView reuses recycled cells through a
 * ViewHolder kept in the view's tag. It loads the icon with Picasso over a grey placeholder, sets
 * the title, and dims installed apps when built for the catalog. addAll appends ids and asks the
 * list to redraw.
 */
package com.norritro.agent.android.appcatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.agent.FontLoader2;
import com.squareup.picasso.Picasso;
import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAppsAdapter extends BaseAdapter {

    private static final String LOG_TAG = "BB-MyAppsAdapter";
    /**
     * Opacity for the title and icon frame of an installed app in catalog mode.
     */
    private static final float INSTALLED_APP_ALPHA = 0.45f;
    private static final byte[] ENCODED_STRINGS = {47, 66, -23, -83, -4, 17, -36, -48, 52, -51, -4, -7, 46, -39, -1, -19, -8, 11, -17};
    private static int sStringSeed = 208;
    private final List<String> mIds;
    private final LayoutInflater mInflater;
    private final AppStateManager mAppStateManager;
    private final Context mContext;
    private final View.OnClickListener mClickListener;
    /**
     * When true, installed apps are drawn at INSTALLED_APP_ALPHA; when false, every cell is fully
     * opaque.
     */
    private final boolean mIsAppCatalog;

    public MyAppsAdapter(Context context, int count, String[] initialIds, View.OnClickListener clickListener, boolean isAppCatalog) {
        // Arrays.asList gives a fixed-size list, and copying it into an ArrayList is what lets
        // addAll grow it without UnsupportedOperationException.
        mIds = new ArrayList<>(Arrays.asList(initialIds));
        mAppStateManager = AppStateManager.getInstance();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mClickListener = clickListener;
        mIsAppCatalog = isAppCatalog;
    }


    @Override
    public int getCount() {
        return mIds.size();
    }

    @Override
    public App getItem(int position) {
        // Lookup happens on every call, so each redraw picks up the manager's current state; a
        // null App makes getView skip binding.
        String id = mIds.get(position);
        return mAppStateManager.getApp(id);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup vg) {
        View view;
        ViewHolder viewHolder;

        // A recycled cell already holds its ViewHolder in its tag, so the findViewById and font
        // work in the constructor run only once per inflated cell.
        if (null != v) {
            view = v;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.my_apps_grid_item, vg, false);
            viewHolder = new ViewHolder(view, mContext, mClickListener);
            view.setTag(viewHolder);
        }

        App item = getItem(position);

        if (item != null) {
            Picasso loader = Picasso.with(mContext);

            if (item.getIconUrl() == null) {
                // Picasso treats a null path as no request and shows the placeholder, which also
                // cancels any load still headed for a recycled image view.
                loader.load((String) null).placeholder(R.drawable.grey_background)
                        .centerCrop()
                        .into(viewHolder.imageView);
            } else {
                // Picasso's centerCrop needs a size: fit takes the cell's
                loader.load(item.getIconUrl())
                        .placeholder(R.drawable.grey_background)
                        .fit().centerCrop()
                        .into(viewHolder.imageView);
            }

            viewHolder.textView.setText(item.getTitle());
            // Stores the App on the image view so code holding that view can reach the bound item.
            viewHolder.imageView.setTag(item);

            // Both branches set alpha because a recycled cell keeps the alpha of whatever it
            // showed before.
            if (mIsAppCatalog && item.isInstalled()) {
                viewHolder.textView.setAlpha(INSTALLED_APP_ALPHA);
                viewHolder.imageFrame.setAlpha(INSTALLED_APP_ALPHA);
            } else {
                viewHolder.textView.setAlpha(1.0f);
                viewHolder.imageFrame.setAlpha(1.0f);
            }
        }

        return view;
    }

    public void addAll(List<String> ids) {
        // Ids are appended as given, duplicates included; notifyDataSetChanged makes the grid ask
        // getCount and getView again.
        mIds.addAll(ids);
        notifyDataSetChanged();
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int start, int seed, int lengthBase) {
        int index = start + 4;
        int current = seed * 2 + 66;
        int position = 0;
        // Output length grows in steps of four, so lengthBase 1 gives 20 bytes.
        int length = lengthBase * 4 + 16;
        byte[] source = ENCODED_STRINGS;
        byte[] result = new byte[length];
        if (source == null) {
            current = current + -index - 4;
        }
        while (true) {
            index++;
            int slot = position;
            position++;
            result[slot] = (byte) current;
            if (position == length) {
                return new String(result, 0);
            }
            // Each byte after the first is the previous one minus the next table entry minus 4,
            // with reading starting at index start + 5.
            current = current + -source[index] - 4;
        }
    }

    /**
     * Holds a cell's child views. It applies the default font once and puts the click listener on
     * the whole cell rather than on the image.
     */
    static class ViewHolder {

        TextView textView;
        ImageView imageView;
        FrameLayout imageFrame;

        public ViewHolder(View view, Context context, View.OnClickListener clickListener) {
            textView = (TextView) view.findViewById(R.id.my_apps_grid_item_text);
            imageView = (ImageView) view.findViewById(R.id.my_apps_grid_item_img);
            imageFrame = (FrameLayout) view.findViewById(R.id.my_apps_img_container);
            FontLoader2.applyFont(context, textView, FontLoader2.DEFAULT_FONT);

            view.setOnClickListener(clickListener);
        }

    }
}
