/*
 * Base fragment that shows a grid of app identifiers and opens an app's details when a cell is
 * clicked. Subclasses supply the title and load their ids in getAppsForDisplay. onCreateView
 * inflates the layout, registers a local broadcast receiver and then calls getAppsForDisplay. Each
 * matching broadcast merges its identifiers into mIds and mIdsSet through addAll, rebuilds the
 * whole grid through GridLayoutHelper and then calls the onAppDataBroadcastReceived hook. A click
 * opens AppDetailsActivity only when a network is available; otherwise a no-network dialog is
 * shown.
 */
package com.norritro.agent.android.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.norritro.agent.AppUtils2;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.GridLayoutHelper;
import com.norritro.agent.android.AppDetailsActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.appcatalog.MyAppsAdapter;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.data.state.AppStateManagerService;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbsAppsGridFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Read by the outer decodeString for every label and key, from position 839 - keyThree onward.
	 * The array must reach that start plus each string's length.
	 */
	private static final byte[] encodedStrings =
		{122, -41, 64, -123, -14, 0, 61, -54, -15, -11, 72, -53, -15, 8, -16, 1, 4, 3, -14,
		-2, 2, -5, 55, 9, -2, -63, 2, 48, 6, -59, -2, -11, 6, -14, 68, -55, -14, 0, 60, -45, 12, -32, 1, 22, -34,
		12, -22, 26, 33, -20, -6, -34, 28, -40, 33, -35, 34, 11, -17, 13, -23, 18, -55, 32, -17, -22, 19, -2, -4,
		15, -38, 64, -34, 14, 15, -3, -64, 38, 23, -34, -20, 31, -33, 49, -6, -63, 55, -61, 10, 15, 5, -34, 33, 3,
		-33, -9, 35, 17, -2, -57, 49, 5, -9, -40, -10, 40, -60, 66, 1, -2, 1, -71, -7, -14, -2, 2, -5, 55, 9, -2,
		-63, 2, 51, 3, -59, -2, -11, 6, -14, 68, -55, -14, 0, 60, -7, -62, 33, -38, 21, 17, -40, 18, 1, -28, 20, 14,
		-17, 39, -49, -10, -2, -10, 34, -41, -7, 27, -1, 10, 19, 0, -53, 13, -16, 2, -5, -17, 59, -21, -4, -11, 4,
		2, -9, 3, 10, -23, -32, 66, -63, -12, 71, -55, -3, 45, -19, 1, -33, 13, 34, -63, 8, 26, -39, 41, -31, 28, 9,
		-19, -1, -2, 16, -11, -60, 66, 1, -2, 1, -71, -7, -48, 1, -3, 12, -15, -11, -14, 0, 61, -53, -5, -13, 11,
		-5, 53, -70, 11, 2, -5, -3, -15, -14, -2, 2, -5, 55, 9, -2, -63, 2, 50, 4, -59, -2, -11, 6, -14, 68, -55,
		-14, 0, 60, -38, -39, 29, 16, 19, -21, -2, -12, -23, 21, 21, -52, -4, 52, -63, 62, -69, 40, -41, 46, -49,
		55, -51, -2, 4, 6, 43, -47, 8, -41, 31, -25, 38, 11, -58, -8, 49, -50, 58, 4, -63, -5, 5, 49, -51, 54, -23,
		-1, -42, -1, -13, 35, -22, -16, 30, 25, -65, 0, 63, -69, 33, 5, 5, -4, 3, 0, 2, -60, 66, 1, -2, 1, -71, -7,
		-14, 0, 61, -56, -13, 10, -20, 0, 8, 0, -9, 62, -61, -7, 1, -14, 0, 61, -68, -1, 9, -7, -8, -33, 9, -7, -8,
		-45, 10, -20, 32, -24, 0, -9, -51, 15, -15, 2, -3, -7, 13, -37, -13, 11, -5, 67, -52, -21, 2, -5, -3, -15,
		-17, -2, 64, -54, -12, -11, 14, 1, -15, -11, 72, -21, -17, -2, -17, 18, 4, -22, -14, -2, 2, -5, 55, 9, -2,
		-63, 2, 51, 3, -59, -2, -11, 6, -14, 68, -55, -14, 0, 60, -70, 8, 55, -53, -6, -6, -7, 60, -66, 5, 19, -4,
		33, -23, -32, -2, 36, -25, -27, -4, 24, 36, -49, -24, 69, -25, 22, -57, 12, -11, -17, -8, 62, -43, -10, -19,
		75, -75, 60, -23, -31, -14, 36, -43, 12, 3, -4, 18, 27, 8, -46, 22, -14, 25, -18, 8, -23, -3, -29, 55, -33,
		10, -5, 11, -10, -18, 18, -60, 66, 1, -2, 1, -71, -7, -47, -11, -14, 0, 61, -65, 2, 4, -17, 1, -6, 2, 7,
		-16, 68, -67, 7, -2, -5, 4, -4, 53, -67, 7, -2, -5, 4, -4, -5, -15, 17, -14, -2, 2, -5, 55, 9, -2, -63, 2,
		49, 5, -59, -2, -11, 6, -14, 68, -55, -14, 0, 60, -4, -2, -33, -38, -2, -3, 26, -30, 43, -41, 53, -29, -24,
		33, -41, 17, 38, -17, -8, -52, 51, 21, -12, -30, -14, 12, -8, 5, 25, -51, 35, -5, -47, 43, -40, 51, -14, 14,
		-5, -68, -1, 40, -4, 2, -29, 19, -29, -3, -11, 9, 21, -38, 19, 12, -36, 34, -33, 15, 23, -35, -13, 32, -17,
		-10, -15, 28, -14, 21, 12, -60, 66, 1, -2, 1, -71, -7, -14, -2, 2, -5, 55, 9, -2, -63, 2, 48, 6, -59, -2,
		-11, 6, -14, 68, -55, -14, 0, 60, -57, 18, -15, 20, -3, 4, -36, 32, 17, -51, -5, 0, -15, 61, -1, -27, 2,
		-30, 24, 19, -60, -15, 71, -9, -34, 6, 25, -37, -2, 37, -30, -26, 8, 17, -16, -14, 17, -7, -33, -3, 14, -16,
		-1, 7, -13, 55, -25, 5, 18, 0, -19, 15, -18, -47, 62, -75, 19, 48, -52, 10, 7, -26, -20, 2, -5, 62, -65, 56,
		-60, 66, 1, -2, 1, -71, -7, -25, -2, -5, 4, -4, 67, -47, -36, 11, -9, -5, 5, -14, -2, 2, -5, 55, 9, -2, -63,
		2, 49, 5, -59, -2, -11, 6, -14, 68, -55, -14, 0, 60, -11, -56, 13, -4, 8, -31, -7, 68, -4, 6, -39, 26, -4,
		-46, 25, 20, -62, 31, 23, -2, -67, 60, -29, 1, -19, -22, 31, -7, -34, 20, 52, -43, -13, 0, -28, 38, 0, -13,
		-17, 19, 11, -39, 34, 14, -36, 32, 6, -72, 11, 2, 26, -26, 26, -22, -21, 53, -66, 5, -1, 10, 9, -16, 10, -4,
		-1, 22, 2, -60, 66, 1, -2, 1, -71, -7, -14, 0, 61, -56, -16, 1, -3, 12, -15, -11, 72, -53, -15, 8, -16, 1,
		4, 3, -14, 0, 61, -57, -19, 15, -15, 2, -3, -7, 13};
	
	/**
	 * Read only in onClick, where it helps build the extra key's arguments.
	 */
	private static int decodeKey = 198; 
	
	/**
	 * Decodes a string of 98 - keyOne characters from encodedStrings.
	 */
	private static String decodeString(int keyOne, int keyTwo, int keyThree)
	{
		// Reading starts at 839 - keyThree, so keyThree 835 starts at position 4.
		int index = 839 - keyThree;
		// The result has 98 - keyOne characters, so keyOne 90 yields eight.
		int length = 98 - keyOne;
		int currIndex = 0;
		// The first character value is 104 - keyTwo.
		int i = 104 - keyTwo;
		
		byte[] byteArray = encodedStrings;
		
		byte[] decoded = new byte[length];

		if(byteArray == null)
		{
			i = i + - length - 2;
			index++;
		}
		
		while (true)
		{	
			decoded[currIndex++] = (byte)i;
			
			if (currIndex == length)
			{
				return new String(decoded, 0).intern();
			}
			
			// Next character is the previous one minus the byte minus 2.
			i = i + - byteArray[index] - 2;
			index++;
		}
	}
	
	/**
	 * Identifiers of the apps shown in the grid, in display order.
	 */
	public List<String> mIds;
	/**
	 * Mirrors mIds so addAll can test membership quickly. Both must change together or the
	 * duplicate check and the grid drift apart.
	 */
	protected Set<String> mIdsSet;
	/**
	 * Replaced by a new adapter every time populateSecuredAppsGrid runs, so any older reference
	 * goes stale.
	 */
	protected MyAppsAdapter mAdapter;
	private View mRootView;
	/**
	 * The layout that contains our grid.
	 */
	private GridLayout mGridLayout;

	/**
	 * Singleton taken in onCreate; addAll asks it for each App by identifier.
	 */
	protected AppStateManager mAppStateManager;
	
	/**
	 * Built and registered with LocalBroadcastManager in onCreateView, and unregistered in
	 * onDestroyView and onDestroy.
	 */
	protected BroadcastReceiver mBroadcastReceiver;
	
	/**
	 * Uses the hosting activity, so it needs getActivity() to be non-null when called.
	 */
	public void unregisterLocalReceiver()
	{
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, so ids collected before the view is torn down remain
		// when onCreateView runs again.
		mIds = new ArrayList<String>();
		mIdsSet = new HashSet<String>();
		mAppStateManager = AppStateManager.getInstance();
	}
	
	private void registerBroadcastReceiver()
	{
		// The filter comes from AppStateManagerService.buildIntentFilter, which sets which actions
		// reach onReceive.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, AppStateManagerService.buildIntentFilter());
	}
	
	private void createBroadcastReceiver()
	{
		// The anonymous receiver holds this fragment and updates its lists and grid on each
		// broadcast.
		mBroadcastReceiver = new BroadcastReceiver()
		{	
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Any intent whose action matches neither of the two decoded action names is
				// ignored.
				if (!decodeString(encodedStrings[32], encodedStrings[32], encodedStrings[38]).intern().equals(intent.getAction()) && !decodeString(encodedStrings[48] - 1, encodedStrings[32], encodedStrings[32]).intern().equals(intent.getAction()))
				{
					return;
				}
				// The extra is read as an array of app identifiers. After merging, the whole grid
				// is rebuilt and the subclass hook runs last.
				addAll(intent.getStringArrayExtra(decodeString(encodedStrings[11], encodedStrings[32], encodedStrings[26]).intern()));
				populateSecuredAppsGrid();
				onAppDataBroadcastReceived();
			}
			
			// Separate table for the receiver's own decodeString, which hides the outer one inside
			// this class.
			private static final byte[] encodedStrings =
				{125, 113, 106, -64, 23, 9, -52, 63, 21, 20, -5, 8, 24, 20, -63, 62, 17, 9,
				20, 17, -59, 62, 24, 1, 25, 8, 5, 6, -43, 30, 13, 28, 0, 17, 10, 28, -19, 26, 11, 26, -1, 12, -8,
				30, -4, 37, -17, 16, 4, 24, 4, 9, 23, 9, -52, 63, 21, 20, -5, 8, 24, 20, -63, 62, 17, 9, 20, 17,
				-59, 62, 24, 1, 25, 8, 5, 6, -43, 40, 5, 31, 17, -11, 6, 12, 20, 17, 0, 8, 14, 7, 24, 12, 23, 9,
				-52, 63, 21, 20, -5, 8, 24, 20, -63, 62, 17, 9, 20, 17, -59, 62, 24, 1, 25, 8, 5, 6, -43, 30, 13,
				28, 0, 17, 10, 28, -13, 9, 26, 22, -11, 16, 16, 12, -8, 22, 11, 4, 10};
			
			private static int decodeKey = 74; 
			
			/**
			 * Decodes a string of 49 - keyOne characters from encodedStrings.
			 */
			private static String decodeString(int keyOne, int keyTwo, int keyThree)
			{
				byte[] byteArray = encodedStrings;
				
				// Here i is the read position. It starts at 91 - 8 * keyThree and is increased
				// before each read, so keyThree 0 first reads position 92.
				int i = 91 - (8 * keyThree);
				int currIndex = 0;
				// index holds the current character value, starting at 99 + 3 * keyTwo.
				int index = 99 + (3 * keyTwo);
				// The result has 49 - keyOne characters.
				int length = 49 - keyOne;
				
				byte[] decoded = new byte[length];

				if(byteArray == null)
				{
					index = length + i - 11;
				}
				
				while (true)
				{	
					decoded[currIndex++] = (byte)index;
					
					if (currIndex == length)
					{
						// Not interned here; the caller in onReceive interns the result.
						return new String(decoded, 0);
					}
					
					i++;
					// Next character is the previous one plus the byte minus 11.
					index = index + byteArray[i] - 11;
				}
			}
		};
	}
	
	private void populateSecuredAppsGrid()
	{
		// Returns early when the fragment is detached or before onCreateView has found the grid. A
		// broadcast that arrives then still updates the lists through addAll.
		if (getActivity() == null || mGridLayout == null)
		{
			return;
		}
		
		// The cell size comes from GridLayoutHelper.getScreenWidth for this grid and activity, and
		// is passed on to layout.
		float cellSize = GridLayoutHelper.getScreenWidth(mGridLayout, getActivity());
		// Lays out all of mIds from scratch, with this fragment as the click listener, and keeps
		// the helper's adapter.
		mAdapter = new GridLayoutHelper(getActivity(), this, mIds, false).layout(mGridLayout, getActivity(), cellSize).getAdapter();
	}
	
	/**
	 * Merges identifiers into mIds in arrival order. Unknown ids are skipped, a new id is appended
	 * only if its app is installed, and a listed id is removed only if its app is uninstalled. For
	 * example, an input of two copies of "a" with "a" installed adds it once, because the second
	 * copy is found in mIdsSet.
	 */
	private void addAll(String[] appIds)
	{
		for (String appId : appIds)
		{
			App app = mAppStateManager.getApp(appId);
			
			if (app != null)
			{
				if (!mIdsSet.contains(appId))
				{
					if (app.isInstalled())
					{
						mIdsSet.add(appId);
						mIds.add(appId);
					}
				}
				else
				{
					if (app.isUninstalled())
					{
						mIdsSet.remove(appId);
						// Removes by value, which drops the first matching entry.
						mIds.remove(appId);
					}
				}
			}
		}
	}
	
	/**
	 * Subclasses load their ids here; onCreateView calls it after the receiver is registered.
	 */
	public abstract void getAppsForDisplay();
	
	/**
	 * onCreateView calls length() on the result, so it must be non-null; an empty title hides the
	 * label.
	 */
	public abstract String getTitle();
	
	@Override
	public void onDestroy()
	{
		unregisterLocalReceiver();
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the returned view is attached by the fragment framework.
		mRootView = inflater.inflate(R.layout.fragment_my_apps, container, false);
		// mGridLayout must be set before the receiver is registered, or populateSecuredAppsGrid
		// would return early.
		mGridLayout = (GridLayout)mRootView.findViewById(R.id.my_apps_grid);
		String title = getTitle();
		TextView titleLabel = (TextView) mRootView.findViewById(R.id.my_apps_title);
		
		if (title.length() > 0)
		{
			titleLabel.setText(title);
			FontLoader2.applyFont(getActivity(), titleLabel, FontLoader2.BEBASNEUE);
		}
		else
		{
			titleLabel.setVisibility(View.GONE);
		}
		
		mGridLayout.setOnLongClickListener(this);
		// A new receiver is made for each view, matching the unregister call in onDestroyView.
		createBroadcastReceiver();
		registerBroadcastReceiver();
		getAppsForDisplay();
		return mRootView;
	}
	
	@Override
	public void onDestroyView()
	{
		unregisterLocalReceiver();
		super.onDestroyView();
	}

	/**
	 * Empty hook that runs after each handled broadcast has rebuilt the grid; subclasses may
	 * override it.
	 */
	public void onAppDataBroadcastReceived()
	{
		
	}
	
	/**
	 * Builds one App per index from three parallel arrays of decoded strings, passing the entries
	 * at the same index as constructor arguments.
	 */
	private List<App> getSecuredApps()
	{
		List<App> apps = new ArrayList<App>();
		String[] firstArgs = {decodeString(86, encodedStrings[90], encodedStrings[5]), decodeString(83, encodedStrings[90], 835), decodeString(encodedStrings[34], encodedStrings[90], 347), decodeString(79, encodedStrings[90], encodedStrings[61]), decodeString(89, encodedStrings[90], 499), decodeString(82, encodedStrings[90], 624), decodeString(82, encodedStrings[90], 514)};
		String[] secondArgs = new String[7];
		secondArgs[0] = decodeString(90, encodedStrings[96], 480);
		secondArgs[1] = decodeString(95, encodedStrings[77], 349);
		secondArgs[2] = decodeString(85, encodedStrings[306], encodedStrings[306] | 0x64);
		secondArgs[3] = decodeString(91, encodedStrings[432], encodedStrings[432] | 0x252);
		secondArgs[4] = decodeString(93, encodedStrings[436], 491);
		secondArgs[5] = decodeString(86, encodedStrings[147], 473);
		secondArgs[6] = decodeString(90, encodedStrings[432], encodedStrings[432] | 0x1c3);
		String[] thirdArgs = new String[7];
		thirdArgs[0] = decodeString(encodedStrings[20], encodedStrings[5], encodedStrings[5] | 0x1bc);
		thirdArgs[1] = decodeString(encodedStrings[20], encodedStrings[5], encodedStrings[5] | 0x71);
		thirdArgs[2] = decodeString(encodedStrings[20], encodedStrings[5], encodedStrings[5] | 0x261);
		thirdArgs[3] = decodeString(encodedStrings[15], encodedStrings[5], encodedStrings[5] | 0xdd);
		thirdArgs[4] = decodeString(encodedStrings[5], encodedStrings[5], encodedStrings[5] | 0x13e);
		thirdArgs[5] = decodeString(encodedStrings[20], encodedStrings[5], encodedStrings[5] | 0x335);
		thirdArgs[6] = decodeString(encodedStrings[15], encodedStrings[5], encodedStrings[5] | 0x2d6);
		
		// The loop is bounded by thirdArgs.length, so all three arrays must keep the same length.
		for (int i = 0; i < thirdArgs.length; i++)
		{
			apps.add(new App(firstArgs[i], secondArgs[i], thirdArgs[i]));
		}
		return apps;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onClick(View view)
	{
		// The details screen opens only when a network is available; otherwise the no-network
		// dialog is shown.
		if (AppUtils2.isNetworkAvailable((Context) getActivity()))
		{
			// Relies on the cell's image view carrying its App as the tag.
			App app = (App) view.findViewById(R.id.my_apps_grid_item_img).getTag();
			Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
			// The identifier travels under a decoded extra key, and the same key is needed to read
			// it back.
			intent.putExtra(decodeString(79, encodedStrings[502], decodeKey | 0x108), app.getIdentifier());
			getActivity().startActivity(intent);
			((BlueboxAgentApplication)getActivity().getApplication()).showNotification(R.string.ganalytics_category_navigation, R.string.ganalytics_event_my_apps_app_click, app.toAnalyticsString());
		}
		else
		{
			AppUtils2.createNoNetworkDialog(getActivity()).show();
		}
	}

	@Override
	public boolean onLongClick(View view)
	{
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
