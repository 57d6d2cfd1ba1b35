package com.norritro.agent.android.ui.branding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norritro.agent.android.R;
import com.norritro.agent.LogDispatcher;

/** Storage for company branding */
public class Brand {
    /**
     * Held in static fields, so values are shared by all callers and last only as long as the
     * process.
     */
    private static Bitmap mLogo;
    private static String mCorpName;
        private static final byte encodedStrings[] = new byte[]{
                3, 57, 60, -3, -35, 9, -11, 9, 0, -3, 9, 73, -65, -10, -1, 4, 82, -76, 15, -10, 10, 71, -82, 7, 81, -40, -7, 18, 5, -11, -7, -35, 9, -11, 9, 0, -3, 9, 73, -64, -14, 19, -11, 12, -3, -3, 9, 73, -74, -1, 10, -6
        };
        private static int decodeKey = 89;

        /**
         * Builds 22 - 15*length bytes, reading the table from index 4 + 3*keyIndex. The first byte
         * is 67 - offset, and each following byte is the previous one minus the next table byte
         * plus 2.
         */
        private static String decodeString(int keyIndex, int offset, int length) {
            int key = 67 - offset;
            byte data[] = encodedStrings;
            keyIndex = 4 + keyIndex * 3;
            offset = -1;
            int decodedStirngNumberOfBytes = 22 - length * 15;

            byte decodedStringBytesArray[] = new byte[decodedStirngNumberOfBytes];
            if (data == null) {
                keyIndex++;
                key = (decodedStirngNumberOfBytes - 1) + -key + 2;
            }
            for (; ; ) {
                decodedStringBytesArray[++offset] = (byte) key;
                if (offset == decodedStirngNumberOfBytes - 1) {
                    break;
                }

                key = key + -data[keyIndex++] + 2;
            }
            return new String(decodedStringBytesArray, 0);
        }

    /**
     * Retrieve the logo to display on the header. If the user has not defined
     * a logo with {@link #setHeaderLogo}, a default logo will be returned.
     *
     * <p>Will never return null.
     */
    public static Bitmap getHeaderLogo(Context context) {
        // While no logo is set, the default is decoded from resources on every call. Nothing is
        // cached.
        return (mLogo == null) ? BitmapFactory.decodeResource(context.getResources(), R.drawable.bluebox_logo) : mLogo;
    }

    /**
     * Retrieve the name of the company. If the user has not defined
     * a company name with {@link #setCorpName}, the default will be
     * returned.
     *
     * <p>Will never return null.
     */
    public static String getCorpName(Context context) {
        // An empty name counts as unset, the same as null.
        return (mCorpName == null || mCorpName.equals("")) ?
                decodeString(7,1,1).intern()
                : mCorpName;
    }


    /**
     * <p>Set the logo to display on the header.</p>
     *
     * <p>To clear the logo and restore the default, call with logo = null.</p>
     */
    public static void setHeaderLogo(Context context, Bitmap logo) {
                // The warning is logged on every call, including when the logo is cleared with
                // null.
                LogDispatcher.logCallerWarning(decodeString(9,0,0).intern());
                mLogo = logo;
    }

    /**
     * <p>Set the name of the corporation.</p>
     *
     * <p>To clear the name and restore the default, call with corpName = null.</p>
     */
    public static void setCorpName(Context context, String corpName) {
        // The new name is appended to the warning, so a null name is logged as "null".
        LogDispatcher.logCallerWarning(decodeString(0,0,0).intern()+corpName);
        mCorpName = corpName;
    }

    /** Applies the header logo to the activity's brand logo view, if it has one */
    public static void applyTemplateActivityLogo(Activity activity) {
        ImageView logoView = (ImageView) activity.findViewById(R.id.brand_logo);
        // Activities without a brand_logo view are left unchanged.
        if (logoView != null)
            logoView.setImageBitmap(getHeaderLogo(activity));
    }
}
