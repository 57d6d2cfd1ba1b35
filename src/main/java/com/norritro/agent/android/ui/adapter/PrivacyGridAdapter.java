/*
 * Backs a grid of privacy items, each held as a PrivacyElement with an icon, a title resource, an
 * active count, a show-number flag and a click tag. getView reuses or inflates a row, applies the
 * font to the label and sets the icon, then picks the look and label from the managed flag and the
 * active count. An item is shown active, and is clickable through isEnabled, only when the adapter
 * is managed and the item's count is above zero. Every other item is dimmed to half alpha and
 * shows its title alone.
 */
package com.norritro.agent.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.FontLoader2;

import java.util.List;

public class PrivacyGridAdapter extends BaseAdapter {

    /*  The alpha value for views representing disabled settings/features  */
    private static final float INACTIVE_ALPHA = 0.5f;

    private LayoutInflater mInflater;
    /**
     * Kept as passed rather than copied, so getCount and getItem read the caller's list live.
     */
    private List<PrivacyElement> mElements;
    /**
     * When false, every item is disabled and dimmed whatever its count.
     */
    private boolean mIsManaged;
    private Context mContext;

    public PrivacyGridAdapter(Context context, List<PrivacyElement> elements, boolean isManaged) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mElements = elements;
        mIsManaged = isManaged;
    }

    @Override
    public int getCount() {
        return mElements.size();
    }

    @Override
    public PrivacyElement getItem(int position) {
        return mElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Managed with numActive 3 gives true; managed with 0 gives false; unmanaged always gives
        // false.
        return (mIsManaged) ? (getItem(position).getNumActive() > 0) : false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused; a new one is inflated with attachToRoot false because the grid
        // attaches it itself.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.privacy_grid_item, parent, false);
        }

        PrivacyElement element = getItem(position);
        // A null element returns the row without rebinding it, so it keeps whatever the recycled
        // view last showed.
        if (element != null) {
            TextView textView = ((TextView)rowView.findViewById(R.id.privacy_grid_item_textivew));
            FontLoader2.applyFont(mContext, textView, FontLoader2.FIRST_STRING);

            ImageView imageView = ((ImageView)rowView.findViewById(R.id.privacy_grid_item_icon));
            imageView.setImageResource(element.getIconId());

            String labelText = null;
            // Alpha is reset to 1 here because a recycled row may still carry the 0.5 alpha of an
            // inactive item.
            if (mIsManaged && element.getNumActive() > 0) {
                imageView.setAlpha(1.0f);
                if (element.isShowNumber()) {
                    // The format string takes the active count first and the resolved title
                    // second.
                    labelText = String.format(decodeString(0,0,0).intern(), element.getNumActive(),
                            mContext.getString(element.getTitleResourceId()));
                } else {
                    labelText = mContext.getString(element.getTitleResourceId());
                }
            } else {
                // Inactive items still show their title, without the count, on a dimmed icon.
                imageView.setAlpha(INACTIVE_ALPHA);
                labelText = mContext.getString(element.getTitleResourceId());
            }

            textView.setText(labelText);
        }

        return rowView;
    }

    /**
     * Immutable value for one grid cell; the adapter never reads the click tag, which callers
     * fetch through getItem.
     */
    public static class PrivacyElement {
        private final int mIconId;
        private final int mTitleResourceId;
        private final int mNumActive;
        private final boolean mShowNumber;
        private final String mClickTag;

        public PrivacyElement(int iconId, int titleResourceId, int numActive,
                boolean showNumber, String clickTag) {
            mIconId = iconId;
            mTitleResourceId = titleResourceId;
            mNumActive = numActive;
            mShowNumber = showNumber;
            mClickTag = clickTag;
        }

        public int getIconId() {
            return mIconId;
        }

        public int getTitleResourceId() {
            return mTitleResourceId;
        }

        public int getNumActive() {
            return mNumActive;
        }

        public boolean isShowNumber() {
            return mShowNumber;
        }

        public String getClickTag() {
            return mClickTag;
        }
    }
    private static final byte encodedStrings[] = new byte[]{
            124, 75, 69, -33, 80, -81, 7, 80
    };
    private static int decodeKey = 109;

    /**
     * Builds the result one byte at a time: each output byte is the running value, and the next
     * value adds the next table byte minus 2. The three arguments set the seed, the start index
     * and the output length.
     */
    private static String decodeString(int keyIndex, int length, int offset) {
        int key = 37 - offset * 3;
        byte data[] = encodedStrings;
        keyIndex = 4 - keyIndex * 2;
        offset = 0;
        int decodedStirngNumberOfBytes = 5 - length * 2;

        byte decodedStringBytesArray[] = new byte[decodedStirngNumberOfBytes];
        if (data == null) {
            keyIndex++;
            key = key + decodedStirngNumberOfBytes - 2;
        }
        for (; ; ) {
            decodedStringBytesArray[offset++] = (byte) key;
            if (offset == decodedStirngNumberOfBytes) {
                break;
            }

            key = key + data[keyIndex++] - 2;
        }
        return new String(decodedStringBytesArray, 0);
    }
}
