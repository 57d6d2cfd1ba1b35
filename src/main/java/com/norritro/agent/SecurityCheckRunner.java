/*
 * Runs an ordered list of Detector checks built from one Context and reports the first check whose
 * run returns CheckResult.PASSED. The constructor fixes the order, adding one extra check only on
 * API level 19 and below. runChecks walks the list, logs each check, and stops at the first match.
 * It saves that check's name and detail, which getLastName and getLastDetail return until the next
 * run.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Build;

import com.norritro.android.security.checks.LegacyPlatformCheck;

import java.util.ArrayList;

public class SecurityCheckRunner
{

	private String mLastName = ""; // the name of the last discovered check
	private String mLastDetail = ""; // the detail text of the last discovered
										// flag

	private ArrayList<Detector> mChecks = new ArrayList<Detector>();

	private Context mContext;

	private static final byte[] ENCODED_DATA = { 23, -93, 84, -21, 30, 1, 6, -83, 68, 6, -2, -1, 9, -74, 81, 0, 5, -9,
			12, -10, 14, -16, -42, -25, 9, 66, 11, -41, 38, -4, 12, -83, 30, -28, 30, 1, 6, -83, 68, 6, -2, -1, 9, -74,
			83, 4, -6, 1, -4, 6, -6, -44, -25, 43, 10, -15, -2, 14, 10, -54, 39, -1, 10, 7 };
	private static int sKey = 57;

	public SecurityCheckRunner(Context context)
	{

		mContext = context;

		// Build the list of checks here!
		mChecks.add(new ContextStatusProvider(context));
		mChecks.add(new SuspiciousAppCheck(context));
		mChecks.add(new SystemPartitionCheck(context));
		mChecks.add(new BuildTagsRootChecker(context));
		mChecks.add(new SuBinaryCheck(context));
		mChecks.add(new DebuggableBuildCheck(context));
		mChecks.add(new MountPointCheck(context));
		mChecks.add(new ProcessRunningChecker(context));
		mChecks.add(new WritablePathCheck(context));

		// On API 19 or lower, LegacyPlatformCheck goes between WritablePathCheck and
		// LocalStateProbe, so the list has one more entry on those devices.
		if (Build.VERSION.SDK_INT <= 19)
		{
			mChecks.add(new LegacyPlatformCheck(context));
		}

		mChecks.add(new LocalStateProbe(context));
		mChecks.add(new InstalledAppScanner(context));
		mChecks.add(new SystemPropertyCheck(context));
		mChecks.add(new LocalFileFinder(context));
		mChecks.add(new ClassPresenceProbe(context));
		mChecks.add(new RootDetector(context));
	}

	/**
	 * Order matters: a match returns at once, so the checks after it do not run. The flag is
	 * passed unchanged to each check's run and also appears in its log line.
	 */
	public boolean runChecks(boolean bypassOverride)
	{

		for (Detector check : mChecks)
		{

			LogDispatcher.info(
					decodeString(-ENCODED_DATA[21], ENCODED_DATA[12], ENCODED_DATA[15]),
					(decodeString(ENCODED_DATA[15], ENCODED_DATA[5], (ENCODED_DATA[5] | 0x12))) + check.getName()
							+ decodeString(50, ENCODED_DATA[54], ENCODED_DATA[4] - 1) + bypassOverride
							+ decodeString(-ENCODED_DATA[27], -ENCODED_DATA[27] >>> 1, (-ENCODED_DATA[27] >>> 1) | 9));

			if (check.run(mContext, bypassOverride) == Detector.CheckResult.PASSED)
			{
				mLastName = check.getName();
				mLastDetail = check.getDetail(); // save the name and detail text
													// of any discovered flag.

				LogDispatcher.info(
						decodeString(-ENCODED_DATA[21], ENCODED_DATA[12], ENCODED_DATA[15]),
						(decodeString(ENCODED_DATA[15], ENCODED_DATA[15], (ENCODED_DATA[15] | 0x31)) + check.getName()));
				return true;
			}
		}

		// Both fields are reset only after a full pass with no match, so the getters never report
		// a match left over from an earlier run.
		mLastName = ""; // clear the last found
		mLastDetail = ""; // clear the last found

		return false;
	}

	public ArrayList<Detector> getChecks()
	{
		// Returns the live list rather than a copy, so a caller's changes affect later runChecks
		// calls.
		return mChecks;
	}

	public Context getContext()
	{
		return mContext;
	}

	public String getLastName()
	{
		return mLastName;
	}

	public String getLastDetail()
	{
		return mLastDetail;
	}

	// Decodes an obfuscated string from the encoded byte table.
	private static String decodeString(int base, int size, int offset)
	{
		// The length is 21 minus size. The first byte is 82 minus base. Each later byte adds the
		// table entry at index 53 minus offset (and onward) and then subtracts 1. The result is
		// interned.
		int i = 82 - base;
		int j = 53 - offset;
		int k = 21 - size;
		byte[] source = ENCODED_DATA;
		int m = -1;
		byte[] out = new byte[k];
		int n = k - 1;
		int pos;
		if (source == null)
		{
			pos = j;
			j++;
			i = pos + i - 1;
		}
		while (true)
		{
			m++;
			out[m] = (byte) i;
			if (m == n)
				return new String(out, 0).intern();
			pos = j;
			j++;
			i += source[pos] - 1;
		}
	}
}
