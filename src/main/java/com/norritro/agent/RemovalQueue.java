/*
 * Steps through a shared list of app entries for removal. start loads the list from
 * RecentAppsManager. It unenrolls through AdminService when the list is empty, when a stored
 * setting equals a decoded value, or on any exception; otherwise it launches
 * V2RemoveWrappedAppsActivity. next, current and isCurrentRemoved then read the static index and
 * list, so start must run first, and every instance shares one position.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.Intent;

import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.android.ui.V2RemoveWrappedAppsActivity;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.util.List;

public class RemovalQueue {

	/**
	 * Step table for decodeString: each character after the first is the previous one plus an
	 * entry here plus 1.
	 */
	private static final byte[] buf = {122, -41, 64, -123, -14, 7, 1, 6, -18, -37, 46, -1, 2, -84, 66, -3, 10, -1, -8,
			-2, -14, 7, 1, 6, -18, -7, 23, -6, -18, 14, -1, -12, -2, -6, 1, 14, -1, 2, -3, 14, -50, 49, -4, -1, -14, 8,
			5, -30, 26, -18, 14, -1, -12, -2, -36, 46, -1, -55, -27, 44, -79, 68, 18, -22, 1, 10, 3, -12, 5, -2, -79,
			78, -13, -1, 17, -4, -14, -2, -69, 67, 16, -4, -10, 4, -8, -72, 81, -14, 7, 1, 6, -22, 10, -77, 78, -10,
			-71, 82, -15, -3, 17, -4, -14, -2, -69, 64, 14, -1, 2, -6, 32, -80, 54, 26, -18, 14, -1, -12, -2, -69, 32,
			46, -1, 2, -84, 69, 8, 5, -8, -11, -19, -70, 64, 16, -14, -70, 77, 0, 4, -85, 81, -14, 7, 1, 6, -14, 4, -8,
			-72, 86, -6, -18, 14, -1, -12, -2, -69, 64, 14, -1, 2, -58, -27, -23, 17, -36, 33, -14, 16, -14, 5, 5, -3,
			-51, 46, -1, -31, 18, 7, 1, 6, -18, -2, -43, -27, 26, -18, 14, -1, -12, -2, -36, 46, -1, 2, -84, 50, 21, 16,
			-22, -44, -27, -3, 14, -39, 22, 18, -5, -30, 26, -18, 14, -1, -12, -2, -36, 46, -1, -55, -27, 32, -80, 40,
			36, 4, 0, -20, 10, -1, -8, -2, -69, 32, 46, -1, 2, -84, 69, 8, 5, -8, -11, -19, 11, 5, 1, -8, -8, 38, -9,
			-12, 2, 12, -83, 78, -10, -71, 86, -6, -18, 14, -1, -12, -2, -69, 64, 14, -1, 2, -84, 69, 8, 5, -8, -11,
			-43, -27, -6, -30, 18, 7, 1, 6, -18, -70, 82, 0, -20, 18, 0, -3, -58, -27, -6, 10, 6, -15};
	private static int seed = 5;
    
	/**
	 * Static and shared by every instance; -1 means no entry has been selected yet.
	 */
	private static int index = -1;
	/**
	 * Stays null until start assigns it, and getCount reads its size with no null check.
	 */
	private static List<JsonEntry> wrappedApps = null;
	
	public int getIndex () {
		return RemovalQueue.index;
	}
	
	public int getCount () {
		return RemovalQueue.wrappedApps.size();
	}	
	
	/**
	 * Advances the index and then returns that entry's name, or null once past the end. With 3
	 * entries and index -1, successive calls give entries 0, 1 and 2, then null while the index
	 * keeps growing. An exception such as a null list is logged and gives null.
	 */
	public String next () {
		LogDispatcher.logCallerWarning (decodeString(buf[80], buf[110], 198) + RemovalQueue.index);
		try {
			++RemovalQueue.index;	// every call increases the index
			if (RemovalQueue.index < RemovalQueue.wrappedApps.size()) {
				return RemovalQueue.wrappedApps.get (RemovalQueue.index).getName();
			} else {
				return null;
			}
		} catch (Exception e) {
			LogDispatcher.logException(e);
			return null;
		}	
	}
	
	/**
	 * Returns the name at the index without moving it, or null when the index is -1 or past the
	 * end.
	 */
	public String current () {
		LogDispatcher.logCallerWarning (decodeString(buf[80], buf[80] | 0xd, (buf[80] | 0xd) + 5) + RemovalQueue.index);
		try {
			if (RemovalQueue.index < RemovalQueue.wrappedApps.size() && RemovalQueue.index >= 0) {
				return RemovalQueue.wrappedApps.get (RemovalQueue.index).getName();
			} else {
				return null;
			}
		} catch (Exception e) {
			LogDispatcher.logException(e);
			return null;
		}	
	}
	
	/**
	 * Checks if the current app is removed (uninstalled)
	 */
	public boolean isCurrentRemoved() {
		LogDispatcher.logCallerWarning (decodeString(buf[137], buf[137] | 0x1c, (buf[137] | 0x1c) | 0x83) + RemovalQueue.index);
		try {
			// A position of -1 is clamped to 0 here, so calling this before next moves the cursor
			// onto the first entry.
			if (RemovalQueue.index < 0) { RemovalQueue.index = 0; }
			// An index past the end is reported as removed.
			if (RemovalQueue.index >= RemovalQueue.wrappedApps.size()) { return true; }

			String app = RemovalQueue.wrappedApps.get (RemovalQueue.index).getName();
			List<NamedValue2> installedApps = RecentAppsManager.getInstance().getAll();
			// A missing or empty installed list is also reported as removed.
			if (installedApps == null || installedApps.size() <= 0 || installedApps.isEmpty()) {
				LogDispatcher.logCallerWarning (decodeString(-buf[1], 28, 216));
				return true;
			}

			boolean isInstalled = false;
			// Matches by exact name; if the current entry's name is null, equals throws and the
			// catch reports the app as removed.
			for (int i = 0; i < installedApps.size(); ++i) {
				if (app.equals (installedApps.get (i).getName())) {
					isInstalled = true; break;
				}
			}

			return !isInstalled;
		} catch (Exception e) {
			LogDispatcher.logException(e);
			// Any failure in the check counts as removed.
			return true;
		}
	}
	
	public void start () {
		try {
			
			LogDispatcher.logCallerWarning (decodeString(seed, buf[166] + 1, buf[137]));
			// The policy is fetched before the list, and its mode is read below without a null
			// check; a failure there lands in the catch, which unenrolls.
			AdminPolicy apolicy = AdminService.getInstance().getSettings ();
			RemovalQueue.wrappedApps = RecentAppsManager.getInstance ().getItems ();
						
			String ret = PrefsStore.getSetting (decodeString(seed, buf[110], buf[80]));
			LogDispatcher.logCallerWarning (decodeString(buf[66], buf[166] + 1, 273) + ret);
			// The size is logged before the null check below, so a null list throws here and
			// reaches the catch, which unenrolls.
			LogDispatcher.logCallerWarning (decodeString(buf[110], buf[166], buf[166] | 0x94) + RemovalQueue.wrappedApps.size  ());
			if (RemovalQueue.wrappedApps == null || RemovalQueue.wrappedApps.isEmpty()) {
				
				LogDispatcher.logCallerWarning (decodeString(-buf[1], -buf[47], 106));
				AdminService.getInstance().unenroll ();
		
			} else {
				
				// A stored setting equal to the decoded value unenrolls and returns without
				// opening the removal screen.
				if (ret != null && ret.equals (decodeString(buf[74], buf[10], 289))) {
					
					LogDispatcher.logCallerWarning (decodeString(buf[137], buf[74], 126) + ret);
					AdminService.getInstance ().unenroll ();
					return;
					
				}
				
				LogDispatcher.logCallerWarning (decodeString(-buf[1], buf[197], 244) + RemovalQueue.wrappedApps.size  ());				
				
				// Both branches start the same activity with the same flags, but only the else
				// branch first resets index to -1, so in these two modes the previous position is
				// kept.
				if (apolicy.getMode().equals (decodeString(buf[83], buf[59], buf[59] | 0xc2)) || apolicy.getMode().equals (decodeString(buf[243], buf[41], 105))) {
					
					Context context = BlueboxAgentApplication.getContext();
					Intent intent = new Intent(context, V2RemoveWrappedAppsActivity.class);
					// NEW_TASK is required when starting an activity from a context that is not
					// itself an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					
					
				} else {
	
					
					RemovalQueue.index = -1;
					
					Context context = BlueboxAgentApplication.getContext();
					Intent intent = new Intent(context, V2RemoveWrappedAppsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);				
					
				}				
						
			}
			
		} catch (Exception e) {
			// Any exception in start is logged and recorded, and then leads to unenroll.
			LogDispatcher.logCallerWarning (decodeString(buf[112], buf[137], -buf[57]));
			LogDispatcher.logException(e);
			AdminService.getInstance().unenroll ();
		}		
	}

	/**
	 * Builds 51 - y bytes and interns the result. The first byte is 119 - x, and each later byte
	 * adds buf at the next index (starting at z + 4) plus 1. For y = 1 that gives 50 characters.
	 */
	private static String decodeString(int x, int y, int z) {
		byte[] table = buf;
		int diffIndex = z + 4;
		int length = 51 - y;
		int i = 0;
		int i_diff = 119 - x;
		byte[] dst = new byte[length];
		int last = length - 1;
		if (table == null) {
			i_diff = i_diff + diffIndex++ + 1;
		}
		while (true) {
			dst[i] = (byte) i_diff;
			if (i == last) {
				return new String(dst, 0).intern();
			}
			i++;
			i_diff = i_diff + table[diffIndex++] + 1;
		}
	}

}
