/*
 * Feeds a ViewPager with exactly two enrollment pages. getItem builds a fresh EnrollmentFragment
 * and stores its position in the arguments bundle. instantiateItem and destroyItem keep a
 * position-to-fragment map of the pages that are currently live, so callers can reach them through
 * getRegisteredFragment. Registering in instantiateItem also catches fragments that
 * FragmentPagerAdapter restores from the FragmentManager without calling getItem.
 */
package com.norritro.agent.android.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.norritro.agent.android.ui.EnrollmentFragment;

public class EnrollmentFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds only live pages: filled by instantiateItem and cleared by destroyItem.
     */
    SparseArray<EnrollmentFragment> mRegisteredFragments = new SparseArray<>();

    public EnrollmentFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The page count is fixed at two.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position, so a new instance each call is expected.
        EnrollmentFragment fragment = new EnrollmentFragment();

        // Pass some arguments to it to make it easier to configure.
        Bundle args = new Bundle();

        // The position goes into the arguments so the fragment can tell which page it is.
        args.putInt(decodeString(0,0,0).intern(), position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent may hand back an already attached fragment rather than a new one; either way
        // it is recorded.
        EnrollmentFragment fragment = (EnrollmentFragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the parent detaches it, so getRegisteredFragment never returns a page
        // being torn down.
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public EnrollmentFragment getRegisteredFragment(int position) {
        // Returns null for a position whose page has not been instantiated or has been destroyed.
        return mRegisteredFragments.get(position);
    }
    private static final byte encodedStrings[] = new byte[]{
            22, 61, 120, 47, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -45, -10, -15, -1, -22, 0, -17, -10
    };
    private static int decodeKey = 26;

    /**
     * Builds the result byte by byte: each output byte is the running value, and the next value
     * subtracts the next table byte and 11. The arguments set the seed, the start index and the
     * length.
     */
    private static String decodeString(int keyIndex, int length, int offset) {
        int key = 99 + keyIndex * 3;
        byte data[] = encodedStrings;
        keyIndex = 4 - offset * 3;
        offset = 0;
        int decodedStirngNumberOfBytes = 34 - length * 2;

        byte decodedStringBytesArray[] = new byte[decodedStirngNumberOfBytes];
        if (data == null) {
            key = key + -keyIndex++ - 11;
        }
        for (; ; ) {
            decodedStringBytesArray[offset++] = (byte) key;
            if (offset == decodedStirngNumberOfBytes) {
                break;
            }

            key = key + -data[keyIndex++] - 11;
        }
        return new String(decodedStringBytesArray, 0);
    }
}
