/*
 * Shows an app's screenshots full screen in a ViewPager. onCreate reads the screenshot array,
 * starting page and title from intent extras whose keys are rebuilt by decode, puts the title in
 * the action bar and opens the pager at the starting page. The pager adapter makes one
 * FullscreenImageFragment per screenshot and passes its string through fragment arguments, and
 * each fragment loads that image with Picasso. Tapping the title, the home item or an image closes
 * the activity.
 */
package com.norritro.agent.android.appcatalog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.agent.ActionBarHelper;
import com.squareup.picasso.Picasso;
import com.norritro.agent.android.R;

public class GalleryActivity extends FragmentActivity {
	public static final String SCREENSHOTS_KEY = "SCREENSHOTS_KEY";
	public static final String STARTING_PAGE = "STARTING_PAGE";
	public static final String APP_TITLE = "APP_TITLE";
    private static int sSeed = 18;

    private String[] mScreenshots;
	private int mStartingPage;
	private String mAppTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// The array is read before the adapter is built because getCount and getItem index it
		// directly.
		mScreenshots = getIntent().getStringArrayExtra(decode(ENCODED[18], ENCODED[21], ENCODED[21]).intern());
		// The starting page defaults to 0 when the extra is absent.
		mStartingPage = getIntent().getIntExtra(decode(ENCODED[18], -ENCODED[8], ENCODED[18]).intern(), 0);
		
		mAppTitle = getIntent().getStringExtra(decode(ENCODED[21], ENCODED[10], ENCODED[13]).intern());

		View view = ActionBarHelper.createTitleView(this, mAppTitle);
		((TextView) view.findViewById(R.id.actionBarTitle)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalleryActivity.this.finish();
			}
		});
		
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		
		FullScreenImageViewPagerAdapter adapter = new FullScreenImageViewPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// setCurrentItem is called after setAdapter; without an adapter the pager has no page to
		// select.
		pager.setCurrentItem(mStartingPage);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the activity and reports the event handled; other items get the
		// default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Inner rather than static, so getItem and getCount can read the activity's mScreenshots.
	 */
	public class FullScreenImageViewPagerAdapter extends FragmentPagerAdapter{
		private static final byte[] ADAPTER_ENCODED = {23, -93, 84, -21, 21, 7, -54, 61, 19, 18, -7, 6, 22, 18, -65, 60, 15, 7, 18,
				15, -61, 60, 22, -1, 23, 6, 3, 4, -45, 65, 21, -8, 15, 15, 1, 18, 15, -61, 45, -4, 23, 5, 15, 6, -6, 11,
				35, -11, 3, 29};
		private static int sAdapterSeed = 170;

		public FullScreenImageViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			FullscreenImageFragment imageFragment = new FullscreenImageFragment();
			Bundle arguments = new Bundle();
			// FullscreenImageFragment.onCreate reads the image string back under its own decoded
			// key, so both decodes must give the same string or mImageUrl stays null.
			int key = ADAPTER_ENCODED[34] - 1;
			arguments.putString(decodeAdapterString(key, key, key).intern(), mScreenshots[position]);
			imageFragment.setArguments(arguments);
			return imageFragment;
		}

		@Override
		public int getCount() {
			return mScreenshots.length;
		}
		
		@Override
		public float getPageWidth(int position) {
			// Each page takes 0.9 of the pager width, so part of the next screenshot shows beside
			// the current one.
			return (float)0.9;
		}

		// Rebuilds a string from the encoded byte table.
		private static String decodeAdapterString(int valueKey, int lengthKey, int positionKey) {
			byte[] data = ADAPTER_ENCODED;
			// The length is 47 - lengthKey*4, reading starts at 4 - positionKey*3 and the first
			// byte is 99 - valueKey*2; each later byte adds the next entry and subtracts 9.
			int length = 47 - lengthKey * 4;
			int position = 4 - positionKey * 3;
			int index = 0;
			int value = 99 - valueKey * 2;
			byte[] result = new byte[length];
			if (data == null) {
				int current = position;
				position++;
				value = current + value - 9;
			}
			while (true) {
				result[index] = (byte) value;
				if (++index == length) {
					return new String(result, 0);
				}
				byte delta = data[position];
				position++;
				value = value + delta - 9;
			}
		}
	}
	
	public static class FullscreenImageFragment extends Fragment {
		public static final String RESOURCE_KEY = "com.norritro.agent.android.fragment.RESOURCE_KEY";
		private static final byte[] FRAGMENT_ENCODED = {0, -67, -98, -99, -21, -7, 54, -61, -19, -18, 7, -6, -22, -18, 65, -60, -15,
				-7, -18, -15, 61, -60, -22, 1, -23, -6, -3, -4, 45, -65, -21, 8, -15, -15, -1, -18, -15, 61, -45, 4,
				-23, -5, -15, -6, 6, -11, -35, 11, -3, -29};
		private static int sFragmentSeed = 91;
		/**
		 * Stays null when the fragment was created without arguments.
		 */
		String mImageUrl;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				mImageUrl = getArguments().getString(decodeFragmentString(FRAGMENT_ENCODED[0], FRAGMENT_ENCODED[0], FRAGMENT_ENCODED[0]).intern());
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.dialog_image, container, false);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the image closes the whole gallery, not just this page.
					getActivity().finish();
				}
			});
			ImageView imageView = (ImageView) view.findViewById(R.id.fragment_image);
			// The grey placeholder shows until Picasso finishes loading the image into the view.
			Picasso.with(getActivity()).load(mImageUrl).placeholder(R.drawable.grey_background).into(imageView);
			return view;
		}

		// Rebuilds a string from the encoded byte table.
		private static String decodeFragmentString(int lengthKey, int valueKey, int positionKey) {
			byte[] data = FRAGMENT_ENCODED;
			// The first byte is valueKey*2 + 99, reading starts at positionKey*2 + 4 and the
			// length is 47 - lengthKey*2; each later byte subtracts the next entry and 9.
			int value = valueKey * 2 + 99;
			int position = positionKey * 2 + 4;
			int length = 47 - lengthKey * 2;
			int index = 0;
			byte[] result = new byte[length];
			int last = length - 1;
			if (data == null) {
				int current = position;
				position++;
				value = current + -last - 9;
			}
			while (true) {
				result[index] = (byte) value;
				if (index == last) {
					return new String(result, 0);
				}
				index++;
				byte delta = data[position];
				position++;
				value = value + -delta - 9;
			}
		}
	}

    // Rebuilds a string from the encoded byte table.
    private static String decode(int valueKey, int positionKey, int lengthKey) {
        // The first byte is valueKey*18 + 65, reading starts at positionKey*2 + 4 and the length
        // is 15 - lengthKey*2; each later byte subtracts the next table entry and adds 2.
        int value = valueKey * 18 + 65;
        int position = positionKey * 2 + 4;
        int length = 15 - lengthKey * 2;
        int index = 0;
        byte[] data = ENCODED;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -position + 2;
            position++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index++ == last) {
                return new String(result, 0);
            }
            value = value + -data[position] + 2;
            position++;
        }
    }

    /**
     * Declared after decode, but as a static final array it is initialised when the class loads,
     * before any decode call.
     */
    private static final byte[] ENCODED = {20, 80, -56, 126, 18, -13, 15, 2, -7, -3, 13, -5, -3, 3, -10, 22, 8, -18, 1, 21,
            -15, 0, 13, -3, 9, -22, 17, 17, -4, 4, -13, 2, -13, 13, 13, -9, 10, 9};
}
