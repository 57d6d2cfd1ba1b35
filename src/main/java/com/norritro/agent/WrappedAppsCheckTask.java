/*
 * Runs in the background through AsyncTask: doInBackground hands its params to runCheck. runCheck
 * reads the admin policy and the app list from RecentAppsManager, logs whether the policy allows
 * each app's name, then unenrolls through AdminService and finishes the passed activity. Earlier
 * exits for a missing or empty list, or a stored setting equal to a decoded value, also unenroll
 * and finish. Every path that returns ends in unenroll, and onPostExecute does nothing.
 */
package com.norritro.agent;

import android.app.Activity;
import android.os.AsyncTask;

import com.norritro.agent.android.admin.AdminService;

import java.util.List;

public class WrappedAppsCheckTask extends AsyncTask {
    
	private static int seed = 181;

	private static int index = -1;
	/**
	 * Static, so it is shared across task instances and replaced on each run.
	 */
	private static List<JsonEntry> wrappedApps = null;
	
	@Override
	protected Object doInBackground(Object... params) {
		return runCheck (params);
	}
	
	@Override
	protected void onPostExecute(Object object) {
		
	}
		
	
	protected Void runCheck (Object... params) {
		

        Activity activity = null;
        // params must hold at least one element: an empty array throws, and a non-null value that
        // is not an Activity fails the cast.
        if (params[0] != null) { activity = (Activity) params [0]; }
		

		// The policy is used in the loop below without a null check, so it must be available when
		// the check runs.
		AdminPolicy apolicy = AdminService.getInstance().getSettings ();
		WrappedAppsCheckTask.wrappedApps = RecentAppsManager.getInstance ().getItems ();
								
		// The setting is read once here and compared after the list check.
		String ret = PrefsStore.getSetting (decodeString(buf[95], buf[4], buf[6]));
		LogDispatcher.logCallerWarning (decodeString(-buf[124], buf[15], seed & 0x3de) + ret);
										
		// A missing or empty list ends the run at once: log, unenroll, finish, with no per-app
		// check.
		if (WrappedAppsCheckTask.wrappedApps == null || WrappedAppsCheckTask.wrappedApps.isEmpty()) {
			LogDispatcher.logCallerWarning (decodeString(buf[3], -buf[59], (-buf[59]) | 0xf));
			AdminService.getInstance().unenroll ();
			if (activity != null) { activity.finish(); }
			return null;
		} else {
			LogDispatcher.logCallerWarning (decodeString(buf[125], buf[125] + 4, buf[50]) + WrappedAppsCheckTask.wrappedApps.size  ());
			// A setting equal to the decoded value ends the run the same way and skips the loop.
			if (ret != null && ret.equals (decodeString(24, buf[3], buf[3] | 0xa4))) {
				LogDispatcher.logCallerWarning (decodeString(41, buf[154] - 1, 51) + ret);
				AdminService.getInstance().unenroll ();
				if (activity != null) { activity.finish(); }
				return null;
			}
		}
		
		LogDispatcher.logCallerWarning (decodeString(buf[3], buf[3] | 0x19, 119) + WrappedAppsCheckTask.wrappedApps.size  ());
		
		// The loop only logs each app as allowed or not; the result does not change what follows,
		// since unenroll runs either way.
		for (int i = 0; i < WrappedAppsCheckTask.wrappedApps.size(); i++) {
			if (apolicy.isAllowed (WrappedAppsCheckTask.wrappedApps.get (i).getName())) {
				LogDispatcher.logCallerWarning (decodeString(41, buf[131], seed & 0x5b) + WrappedAppsCheckTask.wrappedApps.get (i).getName());
			} else {
				LogDispatcher.logCallerWarning (decodeString(41, buf[4], 101) + WrappedAppsCheckTask.wrappedApps.get (i).getName());
			}
		}
		
		AdminService.getInstance().unenroll ();
		if (activity != null) { activity.finish(); }
		
		return null;
		
	}
	

    /**
     * Step table for decodeString: each character after the first is the previous one minus an
     * entry here plus 1.
     */
    private static final byte[] buf = {
    	 (byte)20
	    ,(byte)45
	    ,(byte)-72
	    ,(byte)0
	    ,(byte)14
	    ,(byte)-7
	    ,(byte)-1
	    ,(byte)-6
	    ,(byte)18
	    ,(byte)7
	    ,(byte)-23
	    ,(byte)6
	    ,(byte)18
	    ,(byte)-14
	    ,(byte)1
	    ,(byte)12
	    ,(byte)2
	    ,(byte)6
	    ,(byte)-1
	    ,(byte)-14
	    ,(byte)1
	    ,(byte)-2
	    ,(byte)19
	    ,(byte)70
	    ,(byte)-35
	    ,(byte)-4
	    ,(byte)6
	    ,(byte)37
	    ,(byte)-81
	    ,(byte)14
	    ,(byte)-7
	    ,(byte)-1
	    ,(byte)-6
	    ,(byte)18
	    ,(byte)44
	    ,(byte)27
	    ,(byte)-32
	    ,(byte)80
	    ,(byte)-54
	    ,(byte)-26
	    ,(byte)18
	    ,(byte)-14
	    ,(byte)1
	    ,(byte)12
	    ,(byte)2
	    ,(byte)69
	    ,(byte)-32
	    ,(byte)-46
	    ,(byte)1
	    ,(byte)-2
	    ,(byte)84
	    ,(byte)-69
	    ,(byte)-8
	    ,(byte)-5
	    ,(byte)8
	    ,(byte)11
	    ,(byte)19
	    ,(byte)70
	    ,(byte)-64
	    ,(byte)-16
	    ,(byte)14
	    ,(byte)70
	    ,(byte)-77
	    ,(byte)0
	    ,(byte)-4
	    ,(byte)85
	    ,(byte)-81
	    ,(byte)14
	    ,(byte)-7
	    ,(byte)-1
	    ,(byte)-6
	    ,(byte)14
	    ,(byte)-4
	    ,(byte)8
	    ,(byte)72
	    ,(byte)-86
	    ,(byte)6
	    ,(byte)18
	    ,(byte)-14
	    ,(byte)1
	    ,(byte)12
	    ,(byte)2
	    ,(byte)69
	    ,(byte)-64
	    ,(byte)-14
	    ,(byte)1
	    ,(byte)-2
	    ,(byte)58
	    ,(byte)27
	    ,(byte)-26
	    ,(byte)18
	    ,(byte)-14
	    ,(byte)1
	    ,(byte)12
	    ,(byte)2
	    ,(byte)36
	    ,(byte)-46
	    ,(byte)1
	    ,(byte)-2
	    ,(byte)84
	    ,(byte)-50
	    ,(byte)-21
	    ,(byte)-16
	    ,(byte)22
	    ,(byte)44
	    ,(byte)27
	    ,(byte)19
	    ,(byte)70
	    ,(byte)-35
	    ,(byte)-4
	    ,(byte)6
	    ,(byte)37
	    ,(byte)-45
	    ,(byte)0
	    ,(byte)-4
	    ,(byte)53
	    ,(byte)-81
	    ,(byte)14
	    ,(byte)-7
	    ,(byte)-1
	    ,(byte)-6
	    ,(byte)18
	    ,(byte)44
	    ,(byte)27
	    ,(byte)-38
	    ,(byte)9
	    ,(byte)12
	    ,(byte)-2
	    ,(byte)-12
	    ,(byte)83
	    ,(byte)-78
	    ,(byte)10
	    ,(byte)71
	    ,(byte)-86
	    ,(byte)6
	    ,(byte)18
	    ,(byte)-14
	    ,(byte)1
	    ,(byte)12
	    ,(byte)2
	    ,(byte)69
	    ,(byte)-64
	    ,(byte)-14
	    ,(byte)1
	    ,(byte)-2
	    ,(byte)84
	    ,(byte)-69
	    ,(byte)-8
	    ,(byte)-5
	    ,(byte)8
	    ,(byte)11
	    ,(byte)43
	    ,(byte)27
	    ,(byte)6
	    ,(byte)30
	    ,(byte)-18
	    ,(byte)-7
	    ,(byte)-1
	    ,(byte)-6
	    ,(byte)18
	    ,(byte)70
	    ,(byte)-82
	    ,(byte)0
	    ,(byte)20
	    ,(byte)-18
	    ,(byte)0
	    ,(byte)3
	    ,(byte)58
	    ,(byte)27
	    ,(byte)6
	    ,(byte)-10
	    ,(byte)-6
	    ,(byte)15
	  };
	
    /**
     * Builds y + 5 bytes and interns the result. The first byte is 78 + x, and each later byte
     * subtracts buf at the next index (starting at z + 5) and adds 1. For y = 0 that gives 5
     * characters, reading buf[z + 5] through buf[z + 8].
     */
    private static String decodeString(int x, int y, int z) {
        

    	int i_diff = 78;
 	i_diff += x;
 	
        
    	byte[] dst = new byte[y + 5];   
    	
 
	int diffIndex = z + 4;
	int i = 0;
 
	if (buf == null) {
		i_diff = i_diff - (dst.length - 1) + 1;
	}
	while(true)	 		 		
	{
		dst[i]=(byte)i_diff;
		
		++diffIndex;  
                
                if(++i == dst.length) return new String(dst,0).intern();	
		
                
                i_diff -= (buf[diffIndex]);
                i_diff += 1;                
                
 	}
	
    	
    }		            
}
