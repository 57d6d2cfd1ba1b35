/*
 * Shows, on each resume, a sorted list of the labels of installed apps that RecentAppsManager
 * reports, leaving out one fixed package name. onResume inflates the layout and calls getPackages
 * to refill the static packages array. When that array is null or empty it uses a single built-in
 * entry instead, then sorts the array and binds it to the ListView through an ArrayAdapter. Every
 * fixed text comes from decryptString, which rebuilds strings from the encryptedBytes table.
 */
package com.norritro.agent.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norritro.agent.android.R;
import com.norritro.agent.JsonEntry;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.RecentAppsManager;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V2SecureAppsListActivity extends Activity {

	/**
	 * Static, so the list is shared by all instances and kept between resumes; getPackages
	 * replaces it only when the installed-app query succeeds.
	 */
	private static String[] packages;

	@Override
	protected void onResume() {
		
		super.onResume();
		
		try {
			
			setContentView(R.layout.v2secureappslistactivity);
					
			// Must run before the null/empty check so the fallback entry only covers the case
			// where nothing was found or the array was never filled.
			getPackages();
			final MyComparator myFirstComparator = new MyComparator();
			if (packages == null || packages.length == 0)
				packages = new String[] {V2SecureAppsListActivity.decryptString(encryptedBytes[27], encryptedBytes[27] | 0x3b, decodeKey & 0x3f)};
			Arrays.sort(packages, myFirstComparator);
			
			ListView lv = (ListView) findViewById(R.id.secapps_id);
			if (lv == null) {
				LogDispatcher.logCallerWarning(V2SecureAppsListActivity.decryptString(35, 50, encryptedBytes[84]));
			}
			// The adapter shows the array as it is; its items are already HTML-escaped labels.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, packages);
			lv.setAdapter(adapter);
			lv.setTextFilterEnabled(true);
			
		} catch (Exception e2) {
			// A failure anywhere in building the list is only logged; the activity stays open.
			LogDispatcher.logException(e2);
		}
	}

	private void getPackages() {
		List<ApplicationInfo> packs = null;
		final PackageManager pm = BlueboxAgentApplication.getContext().getPackageManager();
		try {
			// Flags 0 asks for basic ApplicationInfo of every installed app; on failure the method
			// returns before touching packages.
			packs = pm.getInstalledApplications(0);
		}
		catch (Exception e) {
			LogDispatcher.logCallerWarning(V2SecureAppsListActivity.decryptString(35, 41, encryptedBytes[28]) + e.getMessage());
            return;
		}
		
		List<String> prepackages = new ArrayList<String>();
		
		for (int i = 0; i < packs.size(); i++) {
			try {
				boolean bFound = false;
				final String packageName = packs.get(i).packageName;
				// This one fixed package is always excluded, even when RecentAppsManager lists it.
				if (packageName.equals(V2SecureAppsListActivity.decryptString(encryptedBytes[36], encryptedBytes[26], encryptedBytes[27])))
					bFound = false;
				else {
					if (RecentAppsManager.getInstance().contains(packageName))
						bFound = true;
					else
						bFound = false;
				}
				
				if (bFound) {
					// Only the label is used from this lookup; an app removed since the query
					// throws NameNotFoundException and is skipped with a log, so one bad entry
					// does not drop the rest.
					PackageInfo pki = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
					final CharSequence seq = pki.applicationInfo.loadLabel(pm);
					String packageName1 = seq.toString();
					// Labels are HTML-escaped, so "&" is shown as "&amp;".
					packageName1 = TextUtils.htmlEncode(packageName1);
					prepackages.add(packageName1);
				}
			} catch (NameNotFoundException e) {
				LogDispatcher.logException(e);
			} catch (Exception e) {
				LogDispatcher.logException(e);
			}
		}
	    // Assigned even when empty, leaving the fallback to onResume.
	    packages = prepackages.toArray(new String[prepackages.size()]);
	}
	
	private void getPackages_old() {
		List<String> prepackages = new ArrayList<String>();
		List<JsonEntry> entries = RecentAppsManager.getInstance().getItems();
		// With no entries it returns early and packages keeps its previous value.
		if (entries == null
				|| entries.size() <= 0
				|| entries.isEmpty())
			return;
		for (int i = 0; i < entries.size(); i++) {
			// Labels here are not HTML-escaped, unlike in getPackages.
			String name = getApplicationName(entries.get(i).getPackageName());
			prepackages.add(name);
		}
		packages = prepackages.toArray(new String[prepackages.size()]);
	}
	
	private String getApplicationName(String pName) {
		Context ctx = getApplicationContext();
		PackageManager pm =  ctx.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(pName, 0);
		} catch (final NameNotFoundException e) {
			ai = null;
		}
		// An unknown package yields a fixed fallback string instead of null.
		final String applicationName = 
		     (String) (ai != null ? pm.getApplicationLabel(ai) : V2SecureAppsListActivity.decryptString(26, encryptedBytes[84], encryptedBytes[9]));
		return applicationName;
		 
	}
	

	private final static byte[] encryptedBytes = {(byte)0x5A,(byte)0xDA,
			(byte)0x45,(byte)0xB3,(byte)0x11,(byte)0x3,
				(byte)0xC6,(byte)0x39,(byte)0xF,(byte)0xE,
				(byte)0xF5,(byte)0x2,(byte)0x12,(byte)0xE,
				(byte)0xBB,(byte)0x38,(byte)0xB,(byte)0x3,
				(byte)0xE,(byte)0xB,(byte)0xBF,(byte)0x38,
				(byte)0x12,(byte)0xFB,(byte)0x13,
				(byte)0x2,(byte)0xFF,(byte)0x0,
				(byte)0x1E,(byte)0x2,(byte)0x8,(byte)0x6,
				(byte)0xD,(byte)0xFC,(byte)0xB7,(byte)0x46,
				(byte)0x14,(byte)0x5,(byte)0x1,(byte)0x2,
				(byte)0xFF,(byte)0x3,(byte)0x18,(byte)0xFA,
				(byte)0xB,(byte)0x4,(byte)0x38,(byte)0xF0,
				(byte)0x7,(byte)0x10,(byte)0x9,(byte)0xFA,
				(byte)0xB,(byte)0x4,(byte)0xB7,(byte)0xF,
				(byte)0xCF,(byte)0x4E,(byte)0xF,(byte)0xB2,
				(byte)0x53,(byte)0xC,(byte)0xFC,(byte)0x5,(byte)0x26,
				(byte)0xB6,(byte)0x46,(byte)0x14,
				(byte)0x5,(byte)0x1,(byte)0x2,
				(byte)0xFF,(byte)0x3,(byte)0x18,
				(byte)0xFA,(byte)0xB,(byte)0x4,
				(byte)0xA,(byte)0xB2,(byte)0x46,
				(byte)0x16,(byte)0xF8,(byte)0xC0,
				(byte)0x48,(byte)0x17,(byte)0x2,
				(byte)0x5,(byte)0xF8,(byte)0xE,
				(byte)0xB,(byte)0xFD,(byte)0x12,
				(byte)0xAC,(byte)0x52,(byte)0xF9,
				(byte)0x12,(byte)0xF8,(byte)0xB,
				(byte)0x3,(byte)0x4,(byte)0xD0,
				(byte)0x49,(byte)0xF7,(byte)0x3,
				(byte)0x17,(byte)0x2,(byte)0xF8,(byte)0x4};

	/**
	 * Mutable static, read by onResume when building the fallback entry.
	 */
	private static int decodeKey = 0xD5;
	
	// Each output byte is the previous one plus the next table entry minus 5
	private static String decryptString(int offset, int length, int xorValue)
	{
		// Trace for decryptString(35, 50, x): size is 10, the first byte is 99 - x, and table
		// entries 55 through 63 supply the other nine steps, so offset must be under 45 and index
		// length + size + 3 must lie within the table.
		int pos = length + 4;
		int size = 45 - offset;
		int j = 0;
		int k = 99 - xorValue;
		byte[] eb = encryptedBytes;
		byte[] sb = new byte[size];
		int last = size - 1;
		if (eb == null)
			k = pos + last - 5;
		while (true) {
			pos++;
			sb[j] = (byte)k;
			if (j == last)
				return (new String(sb,0)).intern();
			j++;
			k = k + eb[pos] - 5;
		}
	}
	
}
