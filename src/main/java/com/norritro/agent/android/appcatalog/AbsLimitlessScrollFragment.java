package com.norritro.agent.android.appcatalog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norritro.agent.android.AppDetailsActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.data.state.model.AppCatalogResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Fragment displaying a specific tab of apps.
 * 
 * The fragment uses the endless scroll technique to auto-load dynamically
 * next set of items once the limit of the list view has been reached.
 * Subclasses load the next set of records in {@link #onListScrolled()}.
 */
@SuppressLint("InflateParams")
public abstract class AbsLimitlessScrollFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, ErrorHandler {
	
	/**
	 * Minimum time that the loading progress bar must be shown
	 * regardless of the time it takes for the adapter to be
	 * notified of the REST call success.
	 * 
	 * This avoids visual flicker of the progress bar. The
	 * below value represents 250 milliseconds in nanoseconds.
	 */
	protected static final long LOADING_PROGRESS_DELAY_TIME_NANO = 250000000;
	
	/**
	 * Constant used to transform a time from nanosecond to millisecond.
	 */
	private static final long NANO_IN_MILLISECONDS = 1000000;
	
	/**
	 * The name of the local refresh action.
	 */
	public static final String REFRESH_ACTION = 
			"com.norritro.agent.android.ui.REFRESH_ACTION";	
	
	/**
	 * REST service used to retrieve App Catalog records.
	 */
	protected AppCatalogRestAdapter.IAppCatalogRestAdapter mAppCatalogService;

	/**
	 * The adapter responsible for binding applications on the list 
	 * view.
	 */
	protected AppCatalogAdapter mAdapter;
	
	/**
	 * The list view displaying the applications.
	 */
	protected ListView mListView;
	
	/**
	 * Root view cached for later reuse
	 */
	protected View mRootView;
	
	/**
	 * View displayed at the bottom of the list view indicating loading
	 * progress.
	 */
	protected View mLoadingFooterView;
	
	/**
	 * Field keeping track of the current page of the App Catalog records
	 * being fetched via REST network service. This value controls the
	 * auto-loading paging feature displayed within the list view.
	 */
	protected int mCurrentPage = 1;
	
	/**
	 * Flag tracking whether the menu of this fragment is visible.
	 */
	private boolean mIsTrackingScrolling = true;
	
	/**
	 * Property used to control whether or not the endless scroll event
	 * should be disabled or not.
	 */
	private boolean mDisableLimitlessScroll = false;
	
	/**
	 * The local broadcast receiver used to redraw the list when a
	 * notification is received.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mAdapter and mCurrentPage across configuration changes, so
		// initList can reuse the adapter and already loaded pages are not fetched again.
		setRetainInstance(true);
		
		// This fragment is passed as the client's Retrofit ErrorHandler, so REST failures arrive
		// in handleError.
		mAppCatalogService = AppCatalogRestAdapter.getRestClient(this);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_recommended_apps,
				container, false);
		initList();
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					mAdapter.notifyDataSetChanged();
				}
			};
			initBroadcastReceiver();
		}
		return mRootView;
	}
	
	@Override
	public void onDestroy() {
		// The adapter is null if no view was ever created; its own receiver is registered
		// separately and must be released here.
		if (mAdapter != null) {
			mAdapter.unRegisterReceiver();
		}
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	public Throwable handleError(final RetrofitError retrofitError) {
		final String error = retrofitError.getMessage();
		// handleError may be called off the main thread, and a dialog must be built and shown on
		// the UI thread. The original error is returned so Retrofit still reports it to the
		// caller.
		final Activity activity = getActivity();
		if (activity == null) {
			return retrofitError;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog text is a prefix decoded from the alert table, followed by the
				// Retrofit message. The start offset is read from the table itself, so editing the
				// table moves every decoded string.
				final byte start = PagingScrollListener.ENCODED_ALERT_BYTES[16];
				final int offset = start + 1;
				new AlertDialog.Builder(activity)
						.setMessage(PagingScrollListener.decodeAlertString(start, offset, offset).intern() + error)
						.show();
			}
		});
		return retrofitError;
	}
	
	private void initBroadcastReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		// The decoded action must match the action of the local broadcasts that should redraw this
		// list.
		intentFilter.addAction(decodeString(ENCODED_BYTES[63], ENCODED_BYTES[23],
				ENCODED_BYTES[23]).intern());
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	private void initList() {
		mListView = (ListView) mRootView.findViewById(R.id.app_catalog_grid);

		final View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_view, (ViewGroup) mListView.getParent(), false);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
		mListView.setOnScrollListener(new PagingScrollListener());

		// On a retained fragment the adapter survives view recreation, so it is only created once.
		if (mAdapter == null) {
			mAdapter = new AppCatalogAdapter(getActivity(),
					new ArrayList<App>(), this);
		}

		mListView.setAdapter(mAdapter);
		
		/**
		 * Only add the loading footer view if limitless pagination
		 * has not been disabled for this instance of the fragment.
		 */
		if(!mDisableLimitlessScroll) {
			// The footer is added as non-selectable, so taps on it do not reach onItemClick. Once
			// paging is disabled, a recreated view gets no footer.
			mLoadingFooterView = initLoadingFooterView();
			mListView.addFooterView(mLoadingFooterView, null, false);
		}
		
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * Initialize the footer view with the custom progress bar view.
	 * This method is protected to allow access by sub classes of
	 * this module.
	 * @return {@link View} instance of the progress bar
	 */
	protected View initLoadingFooterView() {
		final View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_bar_loading, null, false);
		return footerView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, final long id) {
		final App app = (App) mListView.getItemAtPosition(position);
		final Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
		// The extra key is decoded from ENCODED_BYTES and must equal the key AppDetailsActivity
		// reads the identifier from.
		intent.putExtra(decodeString(ENCODED_BYTES[23], ENCODED_BYTES[63],
				ENCODED_BYTES[63]).intern(), app.getIdentifier());
		getActivity().startActivity(intent);
	}
	
	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		mIsTrackingScrolling = visible;
	}

	protected void handleResponse(final AppCatalogResponse response,
			final long startTimeNano, final boolean disableAutomaticRendering) {
		final long elapsedNano = System.nanoTime() - startTimeNano;
		// This is an upper bound that assumes every page is full. For example, page 3 of size 20
		// gives 60; with a total of 55, 60 >= 55 ends paging.
		final int totalFetchedApps = response.page * response.page_size;
		final int totalApps = response.total;
		final List<App> apps = response.apps;

		/**
		 * The elapsed time since the REST call to the time of 
		 * the data being returned is < 250 ms then delay the 
		 * rendering to the screen.
		 */
		if (!disableAutomaticRendering 
				&& elapsedNano < LOADING_PROGRESS_DELAY_TIME_NANO) {
			// Integer division truncates. For example, 100 ms elapsed gives (250000000 -
			// 100000000) / 1000000 = 150 ms of extra delay.
			final long millis = (LOADING_PROGRESS_DELAY_TIME_NANO - 
					elapsedNano) / NANO_IN_MILLISECONDS;
			// A main-looper handler ensures the adapter is changed only on the UI thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			/**
			 * Allow the UI to render first the progress bar then 
			 * add the application records on the UI after the amount 
			 * of milliseconds is elapsed.
			 */
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAdapter.addAllApps(apps);
					hideLoadingFooterHelper(totalFetchedApps, totalApps);
				}
			}, millis);
		} else {
			mAdapter.addAllApps(apps);
			hideLoadingFooterHelper(totalFetchedApps, totalApps);
		}
	}
	
	/**
	 * Helper method that disables the auto paging feature whenever the
	 * number of fetched items reaches the total number of application
	 * records, otherwise hides the loading footer.
	 * 
	 * @param totalFetchedApps total number of apps returned
	 * @param totalApps maximum allowed applications
	 */
	protected void hideLoadingFooterHelper(final int totalFetchedApps, 
			final int totalApps) {
		// Reaching the total removes the footer for good; otherwise it is only hidden until the
		// next page request shows it again.
		if (totalFetchedApps >= totalApps) {
			disableAutoPaging();
		} else if (mLoadingFooterView != null) {
			mLoadingFooterView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handler method acting as an extension to the standard android 'onClick' 
	 * event. This method is triggered when user tap the install button.
	 * 
	 * @param view tapped
	 */
	public void onInstallButtonClick(final View view) {
		final Object tag = view.getTag();

		/** Lazily obtain the REST service if it is not set yet. */
		if(mAppCatalogService == null) {
			mAppCatalogService = AppCatalogRestAdapter.getRestClient(this);
		}
		
		if (tag != null && mAppCatalogService != null) {
			// The tag must be an App; any other non-null tag throws ClassCastException.
			AppStateManager.appButtonClickHelper((App) tag, getActivity(), 
					mAppCatalogService);
		}
	}
	
	/**
	 * An implementing class must override this method to provide 
	 * both the behavior and the business logic for triggering the 
	 * next set of records when the auto-loading feature is making
	 * a call to load additional sets of apps.
	 */
	protected abstract void onListScrolled();
	
	/**
	 * Totally disable the auto-loading pagination feature in the
	 * list view.
	 */
	protected final void disableAutoPaging() {
		// Disabling the listener first stops onScroll from touching the footer, which becomes null
		// once removed.
		disableScrollListener();
		removeLoadingFooter();
	}
	
	/**
	 * Remove the loading view at the bottom of the list view since
	 * auto-loading pagination has completed.
	 */
	protected void removeLoadingFooter() {
		// After this the field is null, and onScroll would fail on it unless
		// mDisableLimitlessScroll is set. Callers must disable scrolling too, as disableAutoPaging
		// does.
		mListView.removeFooterView(mLoadingFooterView);
		mLoadingFooterView = null;
	}
	
	/**
	 * Method responsible for disabling the scroll listener so that no additional
	 * records are loaded when the user is scrolling the list view. 
	 */
	protected final void disableScrollListener() {
		// This is checked first in onScroll, and in initList when the view is recreated.
		mDisableLimitlessScroll = true;
	}
	
	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		if (id == R.id.app_catalog_install_button) {
			onInstallButtonClick(view);
		}
	}
	
	/**
	 * Scroll listener used by the app catalog list view to
	 * dynamically detect the end of the list view.
	 * 
	 * Once the end has been reached, the listener will delegate to
	 * the fragment to fetch the next set of apps.
	 */
	class PagingScrollListener implements AbsListView.OnScrollListener {

		/**
		 * The default value for the {@link #lastScrollY}.
		 */
		private static final int INITIAL_SCROLL_Y = Integer.MIN_VALUE;
		
		/**
		 * The default value for the {@link #mPreviousTotal}.
		 */
		private static final int PREVIOUS_TOTAL_DEFAULT = -1;
		
		/**
		 * Flag used to indicate that either no page request is loading
		 * or a page request has completed since it has been loading.
		 */
		private boolean mLoading = false;
		
		/**
		 * Total item count of the list when the last page request
		 * was started.
		 */
		private int mPreviousTotal = PREVIOUS_TOTAL_DEFAULT;
		
		/**
		 * Integer indicating the last y position the list view was
		 * scrolled at. 
		 */
		private int lastScrollY = INITIAL_SCROLL_Y;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(final AbsListView view,
				final int firstVisibleItem, final int visibleItemCount,
				final int totalItemCount) {
			/** Return immediately if the limitless scroll is disabled */
			if(mDisableLimitlessScroll) {
				// Paging stays off for the lifetime of this fragment instance; nothing resets the
				// flag.
				return;
			}
			
			/** 
			 * If there is no adapter or no application records
			 * return immediately.
			 */
			if (mAdapter == null || totalItemCount == 0) {
				return;
			}

			/**
			 * Detect if the limit of the list view has been reached given the 
			 * sum of the first visible element and the visible item count is 
			 * at least the total number of items.
			 * 
			 * Note also that this will happen as long as no loading is already
			 * taking place (e.g outstanding request).
			 */
			if ((firstVisibleItem + visibleItemCount >= totalItemCount)
					&& !mLoading) {
				// Loading has started
				mLoading = true;
				// The page is incremented before onListScrolled, so subclasses request
				// mCurrentPage directly. Starting from 1, the first trigger asks for page 2.
				mCurrentPage++;
				mPreviousTotal = totalItemCount;
				mLoadingFooterView.setVisibility(View.VISIBLE);
				onListScrolled();
			} else {
				// Loading ends only when the item count grows past the count at request time. If a
				// response adds no new items, no further page is requested.
				if (mLoading && (mPreviousTotal < totalItemCount)) {
					mPreviousTotal = totalItemCount;
					mLoading = false;
				}
			}
		}
		
		/**
		 * Encoded bytes of the error alert text.
		 */
		private static final byte[] ENCODED_ALERT_BYTES = {
			113, -103, 22, 32, 25, 17, 5, -6, 5, -5, -73, 72, -3, 10, 5, 11, -1, -11, -67, 31, -27
		};
		
		private static int alertDecodeSeed = 168;
		
		/**
		 * Decodes a string from {@link #ENCODED_ALERT_BYTES}.
		 * @param start offset of the first encoded byte
		 * @param lengthFactor value determining the decoded length
		 * @param initialValue value determining the first decoded character
		 * @return the decoded string
		 */
		private static String decodeAlertString(int start, int lengthFactor, int initialValue) {
		      // The decoder reads from start + 5 onward and produces lengthFactor * 4 + 18 bytes.
		      // The first value is initialValue * 3 + 78, and each next value adds the encoded
		      // byte minus 2. Reads past the table end throw ArrayIndexOutOfBoundsException.
		      int bytePtr = start + 4;
		      byte[] encodedStringBytes = ENCODED_ALERT_BYTES;
		      int length = lengthFactor * 4 + 18;
		      int value = initialValue * 3 + 78;
		      int result = 0;
		      byte[] decodedStringBytes = new byte[length];
		      if (encodedStringBytes == null) {
		    	  value = length + bytePtr - 2;
		      }
		      while (true) {
		    	  bytePtr++;
		    	  decodedStringBytes[result++] = (byte) value;
		    	  if (result == length) {
		    		  // The hibyte constructor maps each byte to a char in 0..255, using only the
		    		  // low 8 bits of the accumulated int.
		    		  return new String(decodedStringBytes, 0);
		    	  }
		    	  value = value + encodedStringBytes[bytePtr] - 2;
		      }
		}
	}
	
	/**
	 * Encoded bytes of the strings used by this fragment.
	 */
	private static final byte[] ENCODED_BYTES = {
		112, 31, 96, -42, -16, -1, 65, -53, -11, -10, 15, 2, -14, -10, 73, -20, -16, -1, -16, 
		19, 5, -21, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, 
		-15, 2, 5, 4, 53, -72, 11, 58, -37, 12, -2, -13, 12, -15, 10, -24, 29, -3, -18, 10, -7, 0
	};
	
	private static int decodeSeed = 123;
	
	/**
	 * Decodes a string from {@link #ENCODED_BYTES}.
	 * @param valueOffset value determining the first decoded character
	 * @param lengthFactor value determining the decoded length
	 * @param start value determining the first encoded byte
	 * @return the decoded string
	 */
	private static String decodeString(int valueOffset, int lengthFactor, int start) {
	      // Each start unit skips 18 bytes, and the result has lengthFactor * 24 + 19 bytes. The
	      // first value is 99 - 2 * valueOffset; each next value subtracts the encoded byte plus
	      // 1, reading length - 1 bytes.
	      int bytePtr = start * 18 + 4;
	      int result = 0;
	      byte[] encodedBytes = ENCODED_BYTES;
	      int length = lengthFactor * 24 + 19;
	      int value = 99 - valueOffset * 2;
	      byte[] decodedBytes = new byte[length];
	      int last = length - 1;
	      if (encodedBytes == null) {
	    	  bytePtr++;
	    	  value = last + -value - 1;
	      }
	      while (true) {
	    	  decodedBytes[result] = (byte) value;
	    	  if (result == last) {
	    		  return new String(decodedBytes, 0);
	    	  }
	    	  byte next = encodedBytes[bytePtr];
	    	  result++;
	    	  bytePtr++;
	    	  value = value + -next - 1;
	      }
	}
}
