/*
 * Shows the details of one app: its description text and a horizontal pager of screenshots.
 * onAttach binds the host activity as the height listener, onCreate looks the app up in
 * AppStateManager by the key in the arguments and builds the pager adapter, and onCreateView fills
 * the description, reports its measured height plus the pager height, and attaches the adapter.
 * The adapter makes one ImageFragment per screenshot URL, and each ImageFragment loads its image
 * with Picasso and reports taps by page position. Bundle keys and log text are built at runtime by
 * the decodeString helpers from their private byte tables.
 */
package com.norritro.agent.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritro.agent.FontLoader2;
import com.squareup.picasso.Picasso;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;

public class AppDetailsFragment extends Fragment {

	private static final String APP_KEY = "com.norritro.agent.android.fragment.APP_KEY";
	/**
	 * Set in onAttach and cleared in onDetach; onCreateView relies on it being set, since attach
	 * always comes before view creation.
	 */
	private OnChildFinishedMeasuringSelf mListener;
	private App mApp;
	/**
	 * Read by the inner adapter for both its page count and each page's URL.
	 */
	private String[] mScreenshotUrls;
	private View mRootView;
	private ViewPager mViewPager;
	/**
	 * Built in onCreate but only attached to the ViewPager in onCreateView.
	 */
	private ImageViewPagerAdapter mImageViewPagerAdapter;

	public static AppDetailsFragment newInstance(String appKey) {
		AppDetailsFragment fragment = new AppDetailsFragment();
		Bundle args = new Bundle();
		LogDispatcher.logCallerWarning(decodeString(310, encodedBytes[97], 33));
		// The key must match the one onCreate reads, and both come from the same decodeString call
		// with the same arguments.
		args.putString(decodeString(123, encodedBytes[29], encodedBytes[262]), appKey);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; the
	 * arguments carry the state instead.
	 */
	public AppDetailsFragment() {
		LogDispatcher.logCallerWarning(decodeString(encodedBytes[164], encodedBytes[97], 33));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogDispatcher.logCallerWarning(decodeString(decodeKey & 0x160, encodedBytes[35], 33));
		LogDispatcher.logCallerWarning(decodeString(191, -encodedBytes[4], 33));
		try {
			if (getArguments() == null) {
				// A missing Bundle is only logged and execution goes on; the next getArguments()
				// call then throws NullPointerException, which the catch below absorbs.
				LogDispatcher.logCallerWarning(decodeString(encodedBytes[1], encodedBytes[166], 33));
			}
			LogDispatcher.logCallerWarning(new StringBuilder(decodeString(344, encodedBytes[9], 33)).append(getArguments().size()).toString());
			LogDispatcher.logCallerWarning(new StringBuilder(decodeString(231, -encodedBytes[280], 33)).append(getArguments().containsKey(decodeString(123, encodedBytes[29], encodedBytes[262]))).toString());
			LogDispatcher.logCallerWarning(new StringBuilder(decodeString(406, encodedBytes[62] - 1, 33)).append(getArguments().getString(decodeString(123, encodedBytes[29], encodedBytes[262]))).toString());
			// The app key stored by newInstance selects the App whose metadata feeds the rest of
			// this fragment.
			mApp = AppStateManager.getInstance().getApp(getArguments().getString(decodeString(123, encodedBytes[29], encodedBytes[262])));
			mScreenshotUrls = mApp.getAppMetadata().getScreenshots();
			// The activity's support FragmentManager owns the page fragments. The adapter's
			// initializer calls getActivity(), so it must be built after attach.
			mImageViewPagerAdapter = new ImageViewPagerAdapter(getActivity().getSupportFragmentManager());
			LogDispatcher.logCallerWarning(new StringBuilder(decodeString(-encodedBytes[364], encodedBytes[164], encodedBytes[164] | 0x21)).append(mApp.toString()).toString());
		} catch (Exception e) {
			LogDispatcher.logStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_app_details, container, false);

		TextView mDescription = (TextView) mRootView.findViewById(R.id.app_details_description);
		// When the description is null, nothing is set and the listener is never told a height.
		if (mApp.getAppMetadata().getDescription() != null) {
			mDescription.setText(Html.fromHtml(mApp.getAppMetadata().getDescription()).toString());
			// Set description view measure height
			FontLoader2.applyFont(getActivity(), mDescription, FontLoader2.FIRST_STRING);
			mDescription.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int allViews = mDescription.getMeasuredHeight();
			Resources resources = getActivity().getResources();
			// getDimension returns pixels as a float; the sum is truncated after adding, so 300 px
			// of text plus 180.5 px of pager gives 480.
			allViews = (int) (allViews + resources.getDimension(R.dimen.screenshots_pager_height));
			mListener.onHeightMeasured(allViews);
		}

		// Set the ViewPager adapter
		mViewPager = (ViewPager) mRootView.findViewById(R.id.app_details_fragment_img_pager);
		mViewPager.setAdapter(mImageViewPagerAdapter);

		return mRootView;
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement the interface fails here with a
			// ClassCastException whose message starts with the activity's toString().
			mListener = (OnChildFinishedMeasuringSelf) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(new StringBuilder(String.valueOf(activity.toString())).append(decodeString(274, encodedBytes[244], encodedBytes[164])).toString());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Nullify listener as we are detached
		mListener = null;
	}

	/**
	 * The host receives the combined pixel height of description and screenshot pager, for example
	 * to size a container.
	 */
	public interface OnChildFinishedMeasuringSelf {
		public void onHeightMeasured(int height);
	}

	/**
	 * A non-static inner class, so it reads the enclosing fragment's screenshot URLs and activity
	 * directly.
	 */
	public class ImageViewPagerAdapter extends FragmentPagerAdapter {

		private static final byte[] encodedBytes = { 32, 31, -56, 62, -21, -7, 54, -61, -19, -18, 7, -6, -22, -18, 65, -60, -15, -7, -18, -15, 61, -60, -22, 1, -23, -6, -3, -4, 45, -65, -21, 8, -15, -15, -1, -18, -15, 61, -43, -8, -13, 1, -20, 2, -15, -8, -26, 11, -3, -29, -21, -7, 54, -61, -19, -18, 7, -6, -22, -18, 65, -60, -15, -7, -18, -15, 61, -60, -22, 1, -23, -6, -3, -4, 45, -65, -21, 8, -15, -15, -1, -18, -15, 61, -45, 4, -23, -5, -15, -6, 6, -11, -35, 11, -3, -29 };
		private static int decodeKey = 82;

		/**
		 * In landscape each page takes a third of the pager's width, so three screenshots are
		 * visible at once; in portrait it takes half, so two are visible.
		 */
		private final float mPageWidthFactor;
		{
			// Instance initializers run during construction, so the orientation is fixed when
			// onCreate builds the adapter and not re-read later.
			Configuration configuration = getActivity().getResources().getConfiguration();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mPageWidthFactor = .33f;
			} else {
				mPageWidthFactor = 0.5f;
			}
		}

		public ImageViewPagerAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			// FragmentPagerAdapter calls this only for positions that have no fragment yet; the
			// URL and position travel in arguments, and ImageFragment.onCreate reads them back.
			Fragment fragment = new ImageFragment();
			final Bundle args = new Bundle();
			int resourceKeyArg = encodedBytes[23] - 1;
			args.putString(decodeString(resourceKeyArg, resourceKeyArg, resourceKeyArg).intern(), mScreenshotUrls[position]);
			args.putInt(decodeString(encodedBytes[23] - 1, encodedBytes[23], encodedBytes[23] - 1).intern(), position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return mScreenshotUrls.length;
		}

		@Override
		public float getPageWidth(int position) {
			// The same fraction is used for every position.
			return mPageWidthFactor;
		}

		// Decodes an obfuscated string from the encoded byte table
		private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
			// Output length is 47 minus three times lengthKey, so lengthKey 5 gives 32 bytes;
			// reading starts at index 50 minus 46 times offsetKey, and the first byte is 99 minus
			// twice valueKey.
			int value = 99 - valueKey * 2;
			byte[] data = encodedBytes;
			int position = 50 - offsetKey * 46;
			int index = -1;
			int size = 47 - lengthKey * 3;
			byte[] out = new byte[size];
			int last = size - 1;
			if (data == null) {
				int previous = position;
				position++;
				value = previous + -last - 9;
			}
			while (true) {
				index++;
				out[index] = (byte) value;
				if (index == last) {
					// The String(byte[], int) constructor with a high byte of 0 maps each byte to
					// one char in the range 0 to 255.
					return new String(out, 0);
				}
				byte current = data[position];
				position++;
				// Each next byte is the previous value minus the current table byte minus 9; the
				// byte cast above wraps the running value modulo 256.
				value = value + -current - 9;
			}
		}
	}

	@SuppressLint("ValidFragment")
	public static class ImageFragment extends Fragment {
		
		public static final String RESOURCE_KEY = "com.norritro.agent.android.fragment.RESOURCE_KEY";
		public static final String POSITION_KEY = "com.norritro.agent.android.fragment.POSITION_KEY";

		private static final byte[] encodedBytes = { 67, -71, -12, -105, -15, -1, 60, -55, -13, -12, 13, 0, -16, -12, 71, -54, -9, -1, -12, -9, 67, -54, -16, 7, -17, 0, 3, 2, 51, -59, -15, 14, -9, -9, 5, -12, -9, 67, -37, -2, -7, 7, -14, 8, -9, -2, -20, 17, 3, -23, -15, -1, 60, -55, -13, -12, 13, 0, -16, -12, 71, -54, -9, -1, -12, -9, 67, -54, -16, 7, -17, 0, 3, 2, 51, -59, -15, 14, -9, -9, 5, -12, -9, 67, -39, 10, -17, 1, -9, 0, 12, -5, -29, 17, 3, -23, -80, -11, -1, -4, 81, -76, -7, -6, 1, 4, -11, 5, -12, -9, 81, -50, -34, 36, -29, -14, -3, 4, -16, -10, 51, -44, 0, 3, -11, 28, -32, -13, -4, 12, -12, 6, -16 };
		private static int decodeKey = 225;
		
		String mImageUrl;
		int mPositionPage;
		OnGalleryClickListener mCallback;
		
		public interface OnGalleryClickListener {
		    public void onClick(int position);
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the URL stays null and the position keeps the int default 0.
			if (getArguments() != null) {
				mImageUrl = getArguments().getString(decodeString(45, encodedBytes[87], encodedBytes[87]).intern());
				mPositionPage = getArguments().getInt(decodeString(encodedBytes[5], encodedBytes[87], encodedBytes[87]).intern());
			}
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// This makes sure that the container activity has implemented
	        // the callback interface. If not, it throws an exception.
			try {
				// The same host-implements check as the outer fragment, here for tap callbacks.
				mCallback = (OnGalleryClickListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(new StringBuilder(String.valueOf(activity.toString())).append(decodeString(91, encodedBytes[11], encodedBytes[11]).intern()).toString());
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_image, container, false);
			final ImageView imageView = (ImageView) rootView.findViewById(R.id.fragment_image);

			// Load image
			Picasso.with(getActivity()).load(mImageUrl).placeholder(R.drawable.grey_background).into(imageView);
			
			// The whole page is clickable and reports the position it was created for, not the
			// pager's current item.
			rootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mCallback.onClick(mPositionPage);
				}
			});
			return rootView;
		}

		// Decodes an obfuscated string from the encoded byte table
		private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
			byte[] data = encodedBytes;
			// position is incremented before each read, so the first table byte used is at
			// offsetKey plus 5; offsetKey 45 reads from index 50 onward.
			int position = offsetKey + 4;
			int value = valueKey * 67 + 32;
			// Length grows in steps of 9 from 38, so lengthKey 2 yields 56 bytes.
			int size = lengthKey * 9 + 38;
			int index = 0;
			byte[] out = new byte[size];
			int last = size - 1;
			if (data == null) {
				value = position + -value - 3;
			}
			while (true) {
				out[index] = (byte) value;
				position++;
				// Post-increment compares the old index, so exactly size bytes are written before
				// returning.
				if (index++ == last) {
					return new String(out, 0);
				}
				// Each next byte is the previous value minus the table byte minus 3.
				value = value + -data[position] - 3;
			}
		}
	}

	// Decodes an obfuscated string from the encoded byte table
	private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
		// Output length is lengthKey plus 19; reading starts one past 409 minus offsetKey, so
		// offsetKey 123 first reads index 287.
		int value = valueKey + 32;
		int index = -1;
		int position = 409 - offsetKey;
		byte[] data = encodedBytes;
		int size = lengthKey + 19;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = position + -value - 3;
		}
		while (true) {
			index++;
			out[index] = (byte) value;
			position++;
			if (index == last) {
				// Interning makes repeated calls with the same arguments return one shared
				// instance.
				return new String(out, 0).intern();
			}
			value = value + -data[position] - 3;
		}
	}

	/**
	 * Read both by decodeString and directly by index to form that method's own arguments.
	 */
	private static final byte[] encodedBytes = { 83, 38, -105, -115, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -54, -36, -1, 6, -8, 4, 42, 23, -74, -1, -18, 48, -52, 8, -17, 5, 5, -12, -9, -2, 72, -4, -8, -60, -1, -18, 30, -36, -1, 6, -8, 4, 60, -28, -18, -3, -18, 17, 3, -23, 45, 6, -32, 26, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -68, -20, 8, -17, 5, 5, -12, -9, -2, 80, -86, 7, -20, 18, 40, 23, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -81, 6, -21, 43, -40, -8, -4, 16, -16, 8, -5, 66, -70, -1, -14, -3, 4, -2, -80, -11, -1, -4, 81, -76, -7, -6, 1, 4, -11, 5, -12, -9, 81, -50, -34, 40, -40, -4, -6, 5, 27, -38, -8, 2, -13, 8, 0, -2, 20, -27, 1, -21, -5, 0, 6, -8, 4, 17, -21, -10, 3, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -70, -15, -2, -9, 16, -11, -8, -8, 80, -78, 3, -23, 86, -36, -18, -3, -18, 17, 3, -23, 28, 23, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -36, -18, -3, -18, 17, 3, -23, 25, -41, -15, -1, 60, -55, -13, -12, 13, 0, -16, -12, 71, -54, -9, -1, -12, -9, 67, -54, -16, 7, -17, 0, 3, 2, 51, -59, -15, 14, -9, -9, 5, -12, -9, 67, -22, -18, -3, -18, 17, 3, -23, -15, -1, 60, -55, -13, -12, 13, 0, -16, -12, 71, -54, -9, -1, -12, -9, 67, -54, -16, 7, -17, 0, 3, 2, 51, -59, -15, 14, -9, -9, 5, -12, -9, 67, -22, -18, -3, -18, 17, 3, -23, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -82, -2, 40, -50, 10, 1, -22, 12, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -74, -1, -18, 48, -52, 8, -17, 5, 5, -12, -9, -2, 80, -76, -13, 80, -81, -10, 6, -3, -50, -3, 41, -36, -18, 16, -11, -6, -10, 42, -47, 14, -9, -9, 5, -12, -9, 81, -70, -15, -2, -8, -4, -1, -6, 15, -20, 2, -6, 79, -70, -1, -14, -3, 4, -2 };
	private static int decodeKey = 217;
}
