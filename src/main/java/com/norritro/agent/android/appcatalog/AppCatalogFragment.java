/*
 * Shows an app catalog: a swipe-to-refresh layout wraps a scroll view, and a
 * RecommendedAppsGridFragment is added into it once, found again later by tag. The grid fragment
 * gets a HeightResultReceiver in its arguments and reports back through it: result code 1 carries
 * the content height and code 2 carries the page number and whether paging ended. Scrolling to the
 * bottom and pulling to refresh send local broadcasts, with different actions, to the grid
 * fragment when the network is up; otherwise they show a no-network dialog or text. Tapping a grid
 * item opens AppDetailsActivity for that app.
 */
package com.norritro.agent.android.appcatalog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritro.agent.AppUtils2;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.android.AppDetailsActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.view.ScrollToBottomScrollView;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class AppCatalogFragment extends Fragment implements ErrorHandler, View.OnClickListener,
ScrollToBottomScrollView.OnScrollToBottomListener, SwipeRefreshLayout.OnRefreshListener {

	private static final String LOG_TAG = "BB_APP_CATALOG_FRAGMENT";
	private static final String REC_APPS_TAG = "REC_APPS_TAG";
	private static final byte[] ENCODED = {39, -40, -8, -73, -10, -28, 1, 5, -26, -8, -8, -11, -30, 0, -6, -27, 18, -24, -16,
			-11, -6, -9, -29, 19, -13, -28, 0, -17, -10, -10, -28, 2, 2, -12, -23, 2, -25, 0, -34, 19, -13, -28, 0, -17,
			-10, 2, -9, -39, 19, -26, -11, -14, -23, 0, 8, -17, -26, -11, 55, -63, -21, -20, 5, -8, -24, -20, 63, -30,
			-26, -11, -26, 9, -5, -31, -11, -40, 19, -26, -11, -26, 17, -9, -30, 8, -22, -14, -3, -35, 14, -23, 6, -17,
			-17, -3, -20, -17, 2, -25, -13, -2, -19, -22, 2, 2, -9, -13, -15, -24, 6, -24, -24, 9, -5, -31};
	/**
	 * Used only in onRefresh, masked as sSeed & 0x1df (99 & 479 = 67), to give the offset argument
	 * of one decode call, so changing it changes which bytes that action string is built from.
	 */
	private static int sSeed = 99;
	
	private SwipeRefreshLayout mSwipeLayout;
	private ScrollToBottomScrollView mScrollView;
	private View mRootView;
	/**
	 * Written only by a code-2 result; onRefresh shows the pull-to-refresh text offline only while
	 * this is below 1.
	 */
	private int mCurrentPage = 0;
	/**
	 * Written only by a code-2 result; once true, onScrollToBottom no longer shows the offline
	 * dialog.
	 */
	private boolean mPagingEnded;
	private ProgressBar mProgressBar;
	private TextView mTitleTextView;
	private TextView mPullToRefreshContainer;
	/**
	 * Keeps repeated scroll-to-bottom events from stacking dialogs; only the dialog's button
	 * clears it.
	 */
	private boolean mIsAlertDialogShowing=false;

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive configuration changes, but views are rebuilt in onCreateView, so each
        // view field is reassigned there.
        setRetainInstance(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_app_catalog, container, false);
		// A dialog shown for a previous view does not outlive it.
		mIsAlertDialogShowing = false;
		
		mScrollView = (ScrollToBottomScrollView) mRootView.findViewById(R.id.app_catalog_scroll_container);
		mScrollView.setOnScrollToBottomListener(this);
		
		mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.bgblue_tab_pressed, R.color.bgblue, R.color.bgblue2);
        
        mProgressBar=(ProgressBar)mRootView.findViewById(R.id.app_catalog_progressbar);
        
        mTitleTextView=(TextView)mRootView.findViewById(R.id.app_catalog_title);
        
        mPullToRefreshContainer = (TextView)mRootView.findViewById(R.id.pull_to_refresh_container);
                
        //check for an existing recommended apps fragment
        final FragmentManager fm = getActivity().getFragmentManager();
    	// The lookup stops a rebuilt view from adding a second grid fragment, since the
    	// FragmentManager keeps the existing one; the tag is built with the same decode arguments
    	// as the add below, so the two match.
    	Fragment fragment = fm.findFragmentByTag(decode(-ENCODED[106], ENCODED[13], ENCODED[13] | 0x33));
    	
    	//if one does not exist, create it
    	if (fragment == null) {
    		fragment = new RecommendedAppsGridFragment();
    		
    		// As an inner class, the receiver reaches this fragment's views directly from its
    		// callbacks.
    		HeightResultReceiver heightResultReceiver=new HeightResultReceiver();
    		Bundle args=new Bundle();
    		args.putParcelable(decode(-ENCODED[106], -ENCODED[106] >>> 1, ENCODED[13]), heightResultReceiver);
    		fragment.setArguments(args);
    		
    		getActivity().getFragmentManager().beginTransaction().add(R.id.app_catalog_container, fragment,
    				decode(-ENCODED[106], ENCODED[13], ENCODED[13] | 0x33)).commit();  
    	}
		
        FontLoader2.applyFont(getActivity(), mTitleTextView, FontLoader2.TITLE_FONT);
        
    	// If the device is offline when the view is built, the pull-to-refresh text replaces the
    	// progress bar.
    	if (!AppUtils2.isNetworkAvailable(getActivity())) {
    		//display the pull-to-refresh text
    		toggleNoNetworkConnectionUi(true);
    	}
		
		return mRootView;
	}


	@Override
	public Throwable handleError(RetrofitError e) {
		return e;
	}
	
	@Override
	public void onClick(View v) {		
		// The clicked view must contain a child with this id whose tag is an App; a missing child
		// or tag throws here.
		final App app = (App) v.findViewById(R.id.my_apps_grid_item_img).getTag();
		
	    Intent intent=new Intent(getActivity(), AppDetailsActivity.class);
	    intent.putExtra(decode(ENCODED[13], ENCODED[13] | 7, -ENCODED[1]), app.getIdentifier());
		
	    getActivity().startActivity(intent);
	}
	


	@Override
	public void onScrollToBottom(int pageNumber) {	
		if (getActivity() == null) { return; }
		
		//no need to load while already refreshing
		if (mSwipeLayout.isRefreshing()) { return; }
		
		if (!AppUtils2.isNetworkAvailable(getActivity())) {			
			
			//only display the dialog if paging has not ended and the dialog is currently not being displayed
			if (!mIsAlertDialogShowing && !mPagingEnded) {
				mIsAlertDialogShowing = true;
				AppUtils2.createNoNetworkDialog(getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mIsAlertDialogShowing=false;
					}
				}, R.string.network_error_sub_unable_to_fetch).show();
			}
			
			
		} else {
			// LocalBroadcastManager matches receivers by action within the process, so the action
			// string selects the "load next page" handling.
			Intent intent = new Intent(getActivity(),RecommendedAppsGridFragment.class);
			intent.setAction(decode(ENCODED[16], ENCODED[88], 92));
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);						
		}
		
		
	}

	//////////////////////
	// ui helper methods
	//////////////////////

	private void toggleOnLoadingFromNetworkUi(final boolean toggleOnLoadingFlag) {
		if (toggleOnLoadingFlag) {
			mPullToRefreshContainer.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirror of the loading toggle: true hides progress and shows the text, false only hides the
	 * text.
	 */
	private void toggleNoNetworkConnectionUi(final boolean toggleOnLoadingFlag) {
		if (toggleOnLoadingFlag) {
			mProgressBar.setVisibility(View.GONE);
			mPullToRefreshContainer.setVisibility(View.VISIBLE);
		} else {
			mPullToRefreshContainer.setVisibility(View.GONE);
		}
	}
	
	public boolean isRefreshing() {
		return mSwipeLayout.isRefreshing();
	}


	
	@Override
	public void onRefresh() {
		if (AppUtils2.isNetworkAvailable(getActivity())) { 
			toggleNoNetworkConnectionUi(false);
			
			//if there is network connection, ask the grid fragment to reload
			Intent intent = new Intent(getActivity(),RecommendedAppsGridFragment.class);
			// This is a different action from the one in onScrollToBottom, so the grid fragment
			// can tell a reload from a next-page request.
			intent.setAction(decode(ENCODED[16], ENCODED[7], sSeed & 0x1df));
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);		
			
		} else {
			
			if (mCurrentPage<1) {				
				//display the pull-to-refresh text
				toggleNoNetworkConnectionUi(true);
			}
			
			//notify via dialog
			AppUtils2.createNoNetworkDialog(getActivity()).show();	
			
			toggleOnLoadingFromNetworkUi(false);
			
			mSwipeLayout.setRefreshing(false);		
		}
				
	}

	//decodes an obfuscated string from ENCODED
	private static String decode(int start, int length, int offset) {
		int count = 0;
		int size = length + 12;
		byte[] data = ENCODED;
		int index = 96 - offset;
		int value = 97 - start;
		byte[] out = new byte[size];
		if (data == null) {
			value = index + -size - 11;
			index++;
		}
		while (true) {
			out[count++] = (byte) value;
			if (count == size) {
				// With hibyte 0, this String constructor maps each byte to a char from 0 to 255;
				// intern lets equal results share one instance.
				return new String(out, 0).intern();
			}
			value = value + -data[index] - 11;
			index++;
		}
	}
	
	     class HeightResultReceiver extends ResultReceiver {
		private static final byte[] ENCODED = {28, -117, 87, 105, -14, 7, -1, 27, -25, 10, -9, 28, -12, -12, -3, 3, 6, -2, 0,
				28, -19, -5, 21, -14, 7, 3, 6, -6, 25, -9, -4, -11, -2, 20, -14, 27, -27, 13, -10, 2, -36, 83, -12, -1,
				3, 5, 14, -16, 0, -55, -11, 68, 19, -2, 1, -12, 10, 7, -83, 81, -14, 7, -1, -68, 30, -28, 15, 2, -10, 5,
				-11, 20, -14, 0, 28, -22, -2, 5, -1, 2, 13, 12, -19, -5, 21, 1, 30, -29, 16, 1, 16, -27, -1, 20, -18,
				12, 4, -7, 25, -24, 13, -16, 7, 7, -7, 10, 7, 19, -2, 1, -12, 10, 7, 12, -14, -14, 7, -1, 27, -19, -5,
				21, -11, 70, 10, -9, 2, 0, -36, -30, 30, -28};
		private static int sSeed = 159;
		
		public HeightResultReceiver() {
			// With a null Handler, onReceiveResult runs on whichever thread calls send.
			super(null);
		}
    	
    	@Override
	    protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // Code 1: loading is done, so the spinner and progress bar are stopped and the scroll
            // view is sized to the reported height. For example, a height of 800 in a 1200-pixel
            // root view triggers onScrollToBottom(0) to fetch another page and fill the screen.
            if (1==resultCode) {
            	mSwipeLayout.setRefreshing(false);		
            	toggleOnLoadingFromNetworkUi(false);
            	
            	final int height=resultData.getInt(decode(-ENCODED[99], -ENCODED[31], 56));
            	mScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            	//content is shorter than the screen, load the next page
            	if (mRootView!=null&&height<mRootView.getHeight()) {
            		onScrollToBottom(0);
            	} 

            } else {
            	if (2==resultCode) {
            		mCurrentPage = resultData.getInt(decode(ENCODED[0], ENCODED[37], ENCODED[66]));
                	mPagingEnded = resultData.getBoolean(decode(-ENCODED[99], ENCODED[18], ENCODED[18] | 0x76));
                	LogDispatcher.debug(decode(ENCODED[22], ENCODED[46], 37),
                			decode(ENCODED[18], ENCODED[18], ENCODED[18] | 0x63)+mCurrentPage+decode(33, -ENCODED[40], ENCODED[18])+mPagingEnded);
				} else {
	            	// Any code other than 1 or 2 is handed to the base class.
	            	super.onReceiveResult(resultCode, resultData);	
				}
            }
	    }

    	//decodes an obfuscated string from ENCODED
    	private static String decode(int length, int start, int offset) {
    		byte[] data = ENCODED;
    		int count = -1;
    		int index = 121 - offset;
    		int value = 80 - start;
    		int size = 44 - length;
    		byte[] out = new byte[size];
    		int last = size - 1;
    		if (data == null) {
    			value = value + last - 1;
    		}
    		while (true) {
    			index++;
    			count++;
    			out[count] = (byte) value;
    			if (count == last) {
    				return new String(out, 0).intern();
    			}
    			value = value + data[index] - 1;
    		}
    	}
	}
     
     
     /**
      * getCount comes from the label array. Position 0 yields a grid fragment wired with a new
      * HeightResultReceiver, and any other position yields an empty Fragment; FragmentPagerAdapter
      * calls getItem only when it has no fragment for that position yet.
      */
     public class AppCatalogPagerAdapter extends FragmentPagerAdapter {
 		private static final byte[] ENCODED = {22, -2, -110, 50, -13, 14, 2, -9, 8, 11, -13, -13, -2, 2, 4, 13, -17, 13, 13,
 				-20, -6, 20};
 		private static int sSeed = 103;

 		private final String[] mTabLabels;
 		
 		public AppCatalogPagerAdapter(FragmentManager fm, String[] tabLabels) {
 			super(fm);
 			mTabLabels=tabLabels;
 		}
 		
 		@Override
 		public Fragment getItem(int position) {
 			Fragment f=null;
 			switch(position) {
 			case 0 :
 				f = new RecommendedAppsGridFragment();
 				HeightResultReceiver heightResultReceiver=new HeightResultReceiver();
 	    		Bundle args=new Bundle();
 	    		// With all arguments 0, decode builds 19 bytes starting from the value 82 and
 	    		// reads from data[4] onward.
 	    		args.putParcelable(decode(0, 0, 0).intern(), heightResultReceiver);
 	    		f.setArguments(args);
 				break;				
 				default :
 					f = new Fragment();
 					break;
 			}
 			return f;
 		}
 		
 		@Override
 	    public int getItemPosition(final Object object) {
 			// The base PagerAdapter returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the
 			// existing page fragments.
 			return super.getItemPosition(object);
 	    }
 		
 		@Override
 		public int getCount() {
 			return mTabLabels.length;
 		}

 		@Override
 		public CharSequence getPageTitle(int position) {
 			// A position outside the label array throws ArrayIndexOutOfBoundsException.
 			return mTabLabels[position];
 		}

 		//decodes an obfuscated string from ENCODED
 		private static String decode(int length, int offset, int start) {
 			byte[] data = ENCODED;
 			int count = 0;
 			int value = start * 4 + 82;
 			int index = 4 - offset * 4;
 			int size = length * 4 + 19;
 			byte[] out = new byte[size];
 			if (data == null) {
 				value = size + value;
 				index++;
 			}
 			while (true) {
 				out[count++] = (byte) value;
 				if (count == size) {
 					// Unlike the other decoders, this one does not intern its result; the caller
 					// at getItem does.
 					return new String(out, 0);
 				}
 				value += data[index];
 				index++;
 			}
 		}
     }


	public interface TestingAppCatalogListener {
		public void testOnScrollToBottom();
	}
}
