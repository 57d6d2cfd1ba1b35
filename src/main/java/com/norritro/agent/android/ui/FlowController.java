/*
 * Routes the agent's onboarding screens. It reads persisted flow settings from PrefsStore and
 * device state from ConfigStore, then returns an Intent naming the next activity, or null to stay
 * on the current one. activityStartupRedirect runs as an activity starts: it may start
 * AdminCoachTask and doAnUnenroll's background unenrollment, and it rewrites the stored
 * registration state that later checks read. nextActivityIntent runs as each screen finishes and
 * branches on the caller's class plus a hand-off state, and both methods first send the user to
 * the disconnect screen when the config is enabled but not monitored. Every setting key, compared
 * value and log text comes from decodeString over the shared encodedBytes table, so two calls with
 * the same three arguments always name the same key or value.
 */
package com.norritro.agent.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.android.ui.branding.Brand;
import com.norritro.agent.android.uiv2.V2_App_DisconnectActivity;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.LaunchCheckTask;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.AppChecker;
import com.norritro.agent.ConfigStore;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.ModuleRegistry;
import com.norritro.agent.AdminCoachTask;
import com.norritro.agent.SettingsMap;
import com.norritro.agent.RequestParams2;
import com.norritro.agent.ServiceLocator2;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class FlowController {

	/**
	 * Source table for decodeString, which reads consecutive entries from an offset chosen by its
	 * third argument. Many call sites also pass single entries, such as encodedBytes[44], as
	 * arguments, so editing one entry can change both decoded text and the arguments other calls
	 * compute from it.
	 */
	private static final byte[] encodedBytes = {113, -70, -78, 4, 5, -4, -12, 30, -2, 0, -2, -11, -4, 15, 1, -9, -4, 3, 3, 0, 9,
			-12, 1, 8, -10, 11, -9, 10, -5, -5, 7, -10, 50, -35, -9, 4, -5, 78, -73, -10, 83, -84, 2, -3, 16, -1, 19,
			-19, 15, -19, 4, 2, 17, 0, -20, 1, 12, 59, -58, -8, 0, 8, -5, 7, -37, 78, -77, 8, -15, 12, -7, 11, 68, -87,
			15, 3, -13, 13, 69, -65, -15, 0, 80, -68, 3, -19, 19, 65, -67, -12, -6, 9, 8, 68, -66, -3, 69, -67, -9, 7,
			4, -17, 13, 1, 56, 12, -73, -10, 18, -3, -9, 4, -5, 78, -29, 29, -38, 3, 82, -65, -20, 1, 12, 72, -73, -10,
			83, -80, 11, -9, 10, -5, -5, 7, -1, -5, -6, 84, -73, -10, 57, 26, 0, 0, -55, -11, 10, -14, 83, -78, -1, -5,
			84, -69, -19, 15, -10, -1, 71, 0, 0, -1, 19, -19, 15, 3, 0, -1, -5, 3, 2, -8, 43, -65, -6, 2, -9, -6, 84,
			-84, 12, -1, -5, 3, -8, 83, -87, 18, 62, -75, 13, 69, -35, -12, 1, 8, 38, -48, 11, -9, 10, -5, -5, 7, 25, 0,
			0, 14, -83, 14, -15, 84, -83, -1, 19, -19, 15, 55, 0, 0, 14, -67, -12, -6, 9, 8, 68, -66, -3, 69, -70, -12,
			3, 2, 77, -65, -13, 78, -85, 5, 9, -11, 17, -3, -1, 2, -11, 0, 3, -5, 7, 71, -73, -5, -6, 5, 79, -85, 7, 33,
			-20, -13, 13, -6, 2, 1, 30, -38, -3, -8, 52, -44, 11, -1, 61, -57, 56, -5, -3, 13, 1, -11, -10, 4, 14, -20,
			1, 12, 13, 4, -11, 25, -33, 19, -19, 15, 40, -14, 69, -33, -49, 13, 69, -45, -20, -13, 13, -6, 2, 1, -25,
			65, -32, -20, -13, 13, -6, 2, 1, 68, -38, -38, -3, -8, -6, 2, -9, -6, 52, -51, -22, 2, -7, 13, -19, -1, 3,
			13, 69, -45, 9, 15, -17, -10, 22, 26, -24, 0, 65, 12, -87, 15, 7, -19, 84, -83, -1, 19, -19, 15, 69, -65,
			-12, 77, -41, 41, -73, -5, 47, 31, -9, -6, 7, 10, 36, -51, -34, 19, -8, 5, 2, -17, 84, -36, -10, 20, -9, -4,
			3, 3, 0, 7, 1, -14, 69, -33, -49, 13, 69, -68, -5, -10, 16, -12, 1, 0, 9, 2, -17, 15, 1, -19, 23, -38, -3,
			-8, 52, -44, 1, -6, 2, 3, 3, 0, 7, -13, 82, -36, -33, -17, 13, 6, -2, 36, -35, -9, 4, -5, 43, -44, 14, -2,
			-5, 39, -34, -17, 11, -13, 13, -11, -5, -38, -3, -8, 52, -44, 1, -6, 2, 3, 3, 0, 7, -13, 82, -51, -1, 19,
			-19, 15, 11, 26, -11, 2, 12, -8, -5, 25, -29, 6, 50, 26, -68, -11, 2, 12, -8, -5, 25, -29, 6, 50, 26, -34,
			19, -8, 5, 2, -17, 84, -36, -10, 20, -33, 79, -78, 9, -19, 4, 84, -73, -5, -6, 15, -9, -6, 84, -70, -9, -6,
			7, 10, 67, -19, 21, -2, -11, -4, 11, -6, 1, 78, -35, -5, 3, 2, -8, 43, -38, -9, -3, 50, -33, -20, 1, 12,
			-12, -5, 9, 11, 11, 26, -11, 46, -45, 25, -25, 9, -9, -4, 3, 3, 0, 76, -70, -6, -3, -8, 20, -12, 1, -6, 2,
			3, 3, 0, 7, -13, -38, -3, -8, 52, -44, 1, -6, 2, 3, 3, 0, 7, -13, 82, -39, -12, 15, 10, 26, -18, -15, 0, 11,
			-5, 7, 71, -67, -9, 11, -18, 0, 83, -84, 5, 79, -36, -33, -17, 13, 6, -2, 36, -35, -9, 4, -5, 43, -44, 14,
			-2, -5, 39, -34, -17, 11, -13, 13, -11, -5, -34, 18, 0, -2, -14, 0, 13, -15, 9, 76, -53, -25, 9, -9, -4, 3,
			3, 0, -1, 8, -9, -6, -9, -4, 3, 3, 0, 3, -5, 7, -19, 25, -3, -13, 11, -21, -1, 19, -19, 15, 3, 0, -1, -5, 3,
			2, -8, 43, -85, 7, 3, -3, -1, -8, 9, 78, -83, -1, 19, -19, 15, 55, 0, 0, 14, -82, 13, -14, 14, -15, 11, -5,
			7, 71, -83, -1, 19, -19, 15, 69, -86, 21, -11, -9, 16, -14, 69, 0, 14, -82, 13, -7, 11, -20, 7, 11, -5, -1,
			-5, 7, 71, -65, -6, 2, -9, -6, 84, -83, 11, -7, -6, 9, 8, 68, -66, -3, 69, -71, -8, 0, 11, 68, -84, 5, 79,
			-71, -8, 79, -70, -12, 3, 2, 77, -66, -3, -2, -2, -5, 0, 5, -5, 7, -5, 3, 2, -8, 43, -38, -9, -3, 50, -33,
			-20, 1, 12, -12, -5, 9, 11, 11, 26, 16, -30, 30, -20, 1, 5, -16, 10, 7, 9, -9, -4, 3, 3, 0, 12, -13, 13, -6,
			2, 1, -2, -6, -3, -8, -21, -20, 18, -5, -1, -5, 7, 71, -78, 9, -19, 4, 84, -83, -1, 15, -11, -3, 57, 26, -9,
			-4, 3, 3, 0, -8, 11, -4, 8, -14, -1, 19, -12, -3, 1, -3, 1, -12, 2, -3, 15, -13, -11, 16, 5, -5, 3, 2, -8,
			34, -29, 35, -34, -13, -2, 43, -37, -5, -1, 19, -11, 0, 7, 1, 18, -12, -6, -2, 7, 7, -10, 30, -25, 1, 12,
			-13, 13, -6, 2, 1, 68, -73, -10, 83, -70, 5, -11, -7, 14, 14, -9, 10, 31, -49, 17, -9, -6, 50, -31, -3, 17,
			-22, 2, -7, 13, -19, -1, 3, 13, 5, -11, -7, 14, -33, 19, -19, -1, 2, 83, -79, 9, 70, -69, -9, -4, 3, 3, 0,
			7, 1, 42, 26, -20, 1, 12, -12, -5, 9, 11, -38, -3, -8, 52, -44, 1, -6, 2, 3, 3, 0, 7, -13, 82, -53, -30, 14,
			-13, 41, -37, 8, -9, -3, 5, 44, -34, -17, 11, -13, 13, -11, -5, 75, -53, -9, 11, -18, 0, -37, -10, 16, -12,
			1, 0, 9, 2, -17, 15, 1, 68, -51, -33, 19, -19, -1, 2, 57, 26, 5, -4, 51, -51, -1, 19, -19, -1, 2, 25, 26, 1,
			-3, -15, 10, 2, -7, 13, -19, -1, 3, 13, -3, -5, 7, 2, -13, 2, -2, 9, -5, -6, -10, 9, -15, 0, -3, -1, 5, -3,
			13, -16, 3, 6, -41, -42, 0, -2, 16, -13, 82, -36, -10, 20, -14, 69, -65, -17, 13, 69, -69, -9, -4, 3, 3, 0,
			3, -5, 7, 3, 11, 2, -28, 30, -20, 1, 12, -23, 11, -5, 9, 11, 12, -13, -7, 20, -11, -19, 28, -12, 1, 8, -3,
			-9, 5, 14, -13, -4, 13, 6, -2, 33, -43, 2, 12, -8, -5, -73, -34, 2, 3, 11, -9, 10, -1, 1, 68, -51, -33, 19,
			-19, -1, 2, 57, 26, -1, 19, -19, 15, 3, 0, -1, -5, 3, 2, -8, 43, -65, -6, 2, -9, -6, 84, -84, 12, -1, -5, 3,
			-8, 83, -87, 18, 62, -75, 13, 69, -69, -9, -4, 3, 3, 0, 7, 1, 54, 0, 0, 14, -83, 14, -15, 84, -83, -1, 19,
			-19, 15, 55, 0, 0, 14, -67, -12, -6, 9, 8, 68, -66, -3, 69, -70, -12, 3, 2, 77, -65, -13, 78, -85, 5, 9,
			-11, 17, -3, -1, -6, 2, -9, -6, 33, -33, 19, -19, 15, 40, 7, 3, -3, -1, -8, 9, -38, -3, -8, 52, -44, 1, -6,
			2, 3, 3, 0, 7, -13, 82, -53, -30, 14, -13, 41, -37, 8, -9, -3, 5, 44, -34, -17, 11, -13, 13, -11, -5, 75,
			-53, -9, 11, -18, 0, 83, -50, 13, -14, -1, 19, -17, -2, -3, 0, -15, 3, 7, -5, 0, 9, -13, -19, 4, 2, 17, 0,
			-20, 1, 12, -45, 10, -14, 3, 6, 5, 33, 2, -18, -33, 5, -3, 13, 0, 0, -10, -6, 18, -3, -5, 5, -11, 11, 8,
			-11, 3, -17, 21, 1, -5, -3, 13, 1, -11, 13, -20, 14, -13, -4, 13, 6, -2, 33, -43, 2, 12, -8, -5, -15, 7,
			-13, 17, -13, -1, 10, -6, 1, -38, -3, -8, 52, -44, 1, -6, 2, 3, 3, 0, 7, -13, 82, -51, -1, 19, -19, 15, 37,
			-70, -12, 3, 2, 77, -48, 12, 10, 26, 7, 1, 12, -13, 13, -6, 2, 1, -2, -6, -3, -8, -51, -33, 19, -19, 15, 43,
			26, 9, 15, 13, -15, -1, 3, 4, 5, -5, 7, 71, -73, -38, -3, -8, 52, -44, 1, -6, 2, 3, 3, 0, 7, -13, 82, -36,
			-29, -18, 11, 6, -13, 14, -17, 14, 35, -34, -17, 11, -13, 13, -11, -5, 89, -79, -3, 82, -53, -25, 9, -9, -4,
			3, 3, 0, 42, -34, 3, -17, 42, -29, -7, -4, 11, -13, 56, 26, 0, -29, 25, -38, -3, -8, 52, -44, 1, -6, 2, 3,
			3, 0, 7, -13, -10, 30, -25, 1, 12, -13, 13, -6, 2, 1, 68, -73, -10, 83, -84, 2, -3, 16, -1, 19, -19, 15, 3,
			0, -1, -5, 3, 2, -8, 43, -78, -1, -5, 12, -1, -5, 7, 71, -69, -7, -7, 14, 69, -84, 5, 79, -68, -11, 48, 30,
			-30, -20, -19, 17, -5, -1, -5, 7, 71, -65, -6, 6, -8, -5, -5, -1, 58, 26, 9, -9, -7, 15, -14, -1, 2, -3, 16,
			-33, 19, -17, -2, 11, -5, 7, 71, -53, -25, 1, 12, -13, 13, -6, 2, 1, 68, -37, -41, -4, 3, 3, 0, -1, 8, -9,
			-6, -19, 25, -21, 11, -11, 8, 7, -14, 69, -65, -17, 13, 69, -69, -9, -4, 3, 3, 0, 7, 1, -8, 12, -8, -3, -19,
			28, -12, 1, 8, -3, -9, 5, -33, 79, -67, -2, -13, -2, 84, -77, 12, -19, 17, -5, 3, -14, 83, -70, -9, -6, 7,
			10, -38, -3, -8, 87, -35, -44, 1, -6, 2, 3, 3, 0, 7, -13, 68, 0, 14, -76, -3, 0, 4, 2, -5, 7, 71, -70, -9,
			-3, 82, -78, 9, -19, 4, 51, -34, -17, 11, -13, 13, -11, -5, -12, 0, 4, -3, 57, 11, 0, -50, -15, 0, -3, 69,
			-35, -5, 5, -10, 11, -33, 19, -19, 15, 40, -38, -3, -8, 52, -44, 1, -6, 2, 3, 3, 0, 7, -13, 82, -53, -30,
			14, -13, 41, -37, 8, -9, 46, -34, -17, 11, -13, 13, -11, -5, 89, -92, 0, 92, -54, 36, -19, -41, -6, 15, -13,
			2, -2, 9, -10, 14, 36, -52, 1, 12, 39, -34, -17, 11, -13, 13, -11, -5, 89, -92, 0, 92, -54, 36, -37, -14, 3,
			12, -19, 4, -18, 54, -34, -17, 11, -13, 13, -11, -5, -19, 25, -3, -19, 1, 0, 5, 1, -22, -6, 3, 82, -68, -1,
			-17, 13, 6, -2, 69, -73, -10, 83, -78, -1, 79, -76, -3, 1, 7, 2, -13, 82, -77, 12, -13, 13, -6, 2, 1, 68,
			-66, -23, 89, 1, -10, 6, -49, 43, 5, 5, -10, -42, 45, -3, 1, 9, -10, 9, -7, -2, 5, -4, -1, 3, 3, -6, -41,
			46, -5, 1, -40, 39, 1, 5, -6, -42, 48, -6, 1, -43, 42, 1, -43, 42, -41, 46, -5, 4, -43, -9, -4, 3, 3, 0, -1,
			8, -9, -6, -11, 30, -20, 1, 12, -12, -5, 9, 11, -10, 30, -25, 1, 12, -13, 13, -6, 2, 1, 68, -73, -10, 83,
			-70, 5, -11, -7, 14, 57, 12, -78, -1, -5, 12, -1, -5, 7, 71, -84, 5, 79, -83, 14, -15, -19, 25, -15, 9, -19,
			4, 0, -10, -6, 18, -3, 8, 7, -17, 26, -9, -4, 3, 3, 0, -20, 3, 69, -65, -20, 1, 12, 72, -84, -5, 9, 11, 69,
			-73, -10, 57, 26};
	
	/**
	 * Combined with constants through | and + to build decodeString arguments, and never
	 * reassigned here. For example, decodeKey | 0x721 is 84 | 1825 = 1909 because no bits overlap,
	 * so decoding starts its reads at 1954 - 1909 = 45.
	 */
	private static int decodeKey = 84;
	
	public static int number = 0;

	// ART detection is disabled; this always reports false.
	public static boolean isArtEnabledCheck() {
		return false;
	}
	
	/**
	 * Decides whether to start unenrollment in the background, and returns true once that thread
	 * has started rather than when it finishes; callers treat true as "return null and stop
	 * routing". It needs a non-null stored auth code, a non-empty second setting equal to one
	 * decoded value, and a server URL equal to another decoded value. It also needs one of four
	 * things: a registered config, a ready config, or an auth code matching one of two decoded
	 * values.
	 */
	private static boolean doAnUnenroll() {
		LogDispatcher.logCallerWarning(decodeString(82, encodedBytes[52], 1402));
		ConfigStore cfg = ServiceLocator.getInstance().getConfigStore();
		String srvUrl = cfg.getServerUrl();
		// Same key that activityStartupRedirect reads into registrationState, so this decision
		// sees any value that method has just written.
		String authCode = PrefsStore.getSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721));
		LogDispatcher.logCallerWarning(decodeString(97, encodedBytes[17], 1666) + srvUrl);
		LogDispatcher.logCallerWarning(decodeString(96, encodedBytes[385], 729) + authCode);
		
		// A null auth code skips every check and the method returns false.
		if (authCode != null) {
			try {
				String param1 = PrefsStore.getSetting(decodeString(100, -encodedBytes[300], -encodedBytes[300] | 0x24c));
				LogDispatcher.logCallerWarning(decodeString(100, -encodedBytes[300], encodedBytes[207]) + param1);
				if (param1 != null && !param1.isEmpty()) {
					if (param1.equals(decodeString(102, encodedBytes[13], decodeKey | 0x3aa))) {
						// The registered and ready tests are ORed with the two auth-code matches,
						// so any one of the four is enough to continue.
						if (cfg.isRegistered() || (authCode.equals(decodeString(99, encodedBytes[44], 1568)) || cfg.isReady() || authCode.equals(decodeString(encodedBytes[1452] + 1, encodedBytes[44], encodedBytes[44] | 0x783)))) {
							if (srvUrl.equals(decodeString(98, -encodedBytes[312], encodedBytes[23]))) {
								// handleEnrollment(false) runs off the caller's thread, so its
								// result only reaches the log; the caller is never told whether it
								// succeeded.
								Thread thread = new Thread(new Runnable() {
									// This Runnable's own table shadows the outer encodedBytes, so
									// the nested decodeString reads these bytes rather than the
									// class-level ones.
									private static final byte[] encodedBytes = { 36, -66, -94, -69, -22, 68,
											-53, -6, -1, 6, 6, 3, 79, -67, 8, -5, 0, 10, 4,
											-22, 68, -53, -6, -1, 6, 6, 3, 79, -80, 1, 21, 1,
											3, 4, 2, 4 };
									private static int decodeKey = 13;

									@Override
									public void run() {
										// The boolean result only chooses which of two verbose log
										// lines is written.
										boolean status = AdminService.getInstance()
												.handleEnrollment(false);
										if (!status) {
											LogDispatcher.logCallerVerbose(
													decodeString(encodedBytes[16], encodedBytes[16],
															encodedBytes[8]).intern());
										} else {
											LogDispatcher.logCallerVerbose(
													decodeString(encodedBytes[29], encodedBytes[16], encodedBytes[16] | 0xe)
															.intern());
										}
									}

									// Decodes an obfuscated string from this class's encodedBytes.
									private static String decodeString(int len, int index, int seed) {
										// Starts from index * 4 + 85 and builds len * 2 + 16
										// bytes. Each next byte is the previous one minus the next
										// table entry plus 3; for a len of 16 that gives 48 bytes
										// from 47 table reads.
										int value = index * 4 + 85;
										int size = len * 2 + 16;
										int pos = -1;
										int cursor = seed + 4;
										byte[] data = encodedBytes;
										// The (byte) cast keeps only the low 8 bits of each
										// running value, so a value of 300 is stored as 44.
										byte[] buffer = new byte[size];
										int last = size - 1;
										if (data == null) {
											value = value + -last + 3;
										}
										while (true) {
											pos++;
											buffer[pos] = (byte) value;
											if (pos == last) {
												// new String(buffer, 0) uses the high-byte
												// constructor, so each char equals its byte read as
												// 0 to 255.
												return new String(buffer, 0);
											}
											cursor++;
											// cursor moves before each read, so the first entry
											// used is data[seed + 5].
											value = value + -data[cursor] + 3;
										}
									}
								});
								thread.start();
								// Returns true as soon as the thread is started, without waiting
								// for it to finish.
								return true;

							}

						}

					}

				}

			} catch (NullPointerException e) {
				// A NullPointerException, such as a null server URL reaching equals, is logged
				// here and control falls through to return false.
				LogDispatcher.logException(e);
			}

		}

		return false;

	}

	/**
	 * Hashes the signature bytes with the named MessageDigest algorithm and renders the digest as
	 * two hex digits per byte, joined by a decoded separator. An unknown algorithm name throws
	 * NoSuchAlgorithmException to the caller.
	 */
	private static String getFingerprint(byte[] sig, String algo)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algo);
		md.update(sig);
		byte[] digest = md.digest();

		String temp = "";
		for (int i = 0; i < digest.length; i++) {
			// The separator goes before every byte except the first, so an n-byte digest gets n -
			// 1 separators.
			if (i != 0)
				temp += decodeString(106, encodedBytes[57], 1793);
			// Masking with 0xFF turns a signed byte into 0 to 255. Byte -1 gives 255 and "ff";
			// byte 10 gives "a", which is one digit long and so gets the decoded prefix below to
			// keep two characters per byte.
			String s = Integer.toHexString(digest[i] & 0xFF);
			if (s.length() == 1)
				temp += decodeString(106, encodedBytes[78], 1838);
			temp += s;
		}
		return temp;
	}

	/**
	 * Builds a fresh event from ServiceLocator2 and hands it to the transport. The event carries
	 * three fields: the app signature fingerprint, the device build fingerprint and the SDK level
	 * as a decimal string. signatureChecker calls it once for each mismatching signature.
	 */
	private static void sendEventBadSignature(String fingerprint) {
		LogDispatcher.logCallerWarning(decodeString(-encodedBytes[717], encodedBytes[42], encodedBytes[42] | 0x410));
		String buildFingerprint = Build.FINGERPRINT;
		int sdkInt = Build.VERSION.SDK_INT;
		RequestParams2 params2 = ServiceLocator2.INSTANCE.newEvent();
		// Each put pairs a decoded field name with one reported value; the SDK level goes in as
		// Integer.toString of Build.VERSION.SDK_INT.
		params2.put(decodeString(decodeKey | 0xb, encodedBytes[46], encodedBytes[46] | 0x388), fingerprint);
		params2.put(decodeString(96, encodedBytes[13], 912), buildFingerprint);
		params2.put(decodeString(97, encodedBytes[385], 602), Integer.toString(sdkInt));
		ServiceLocator.getInstance().getTransport().send(params2);
	}

	/**
	 * Fingerprints each signing certificate of this app's own package and reports every one that
	 * differs from the expected decoded fingerprint. It only logs and sends events and never
	 * blocks the caller's flow. Every exception, including an unknown digest algorithm or a
	 * missing package, is caught and logged.
	 */
	public static void signatureChecker() {
		Context ctx = BlueboxAgentApplication.getContext();
		Signature[] sigs;

		try {
			// GET_SIGNATURES yields the package's signing certificates, and each is checked on its
			// own, so a package with several signatures can send several events.
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			sigs = info.signatures;
			for (Signature sig : sigs) {
				String fp = getFingerprint(sig.toByteArray(),
						decodeString(104, encodedBytes[296], 545));
				LogDispatcher
						.logCallerWarning(decodeString(decodeKey, encodedBytes[270], decodeKey | 0x60a) + fp);
				// The expected value must use the same hex format as getFingerprint, separators
				// included, for a genuine signature to match.
				if (!fp.equals(decodeString(encodedBytes[274] - 1, encodedBytes[72], encodedBytes[72] | 0x33))) {
					sendEventBadSignature(fp);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			LogDispatcher.logException(e);
		} catch (PackageManager.NameNotFoundException e) {
			LogDispatcher.logException(e);
		} catch (Exception e) {
			LogDispatcher.logException(e);
		}
	}

	/**
	 * Works out where an activity should be sent on startup.
	 * 
	 * @param activity the activity being started
	 * @return the redirect intent, or null when no redirect is needed
	 */
	public static Intent activityStartupRedirect(Activity activity) {

		Context ctx = BlueboxAgentApplication.getContext();
		Intent intent = activity.getIntent();

		// Both states start from the same decoded default and are replaced below only by a
		// non-empty stored value.
		String registrationState = decodeString(encodedBytes[1653], encodedBytes[123], 1812);
		String migrationState = decodeString(encodedBytes[1653], encodedBytes[123], 1812);

		try {

			String code = PrefsStore.getSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721));
			if (code != null && !code.isEmpty()) {
				registrationState = code;
			}

			String mstate = PrefsStore.getSetting(decodeString(encodedBytes[1653], encodedBytes[207], 621));
			if (mstate != null && !mstate.isEmpty()) {
				migrationState = mstate;
			}

		} catch (Exception e) {

			// If reading the settings throws, both states fall back to a second decoded value
			// instead of the initial default.
			registrationState = decodeString(104, encodedBytes[52], 902);
			migrationState = decodeString(104, encodedBytes[52], 902);

		}

		LogDispatcher.logCallerWarning(decodeString(-encodedBytes[238], encodedBytes[368], decodeKey | 0x58b) + registrationState);
		LogDispatcher.logCallerWarning(decodeString(encodedBytes[1653], encodedBytes[368], 1376) + migrationState);

		Intent i = new Intent();
		Activity a = activity;

		// The config checks form one if/else chain in this order: ready, registered, suspended,
		// monitored, locked, then a fallback, and only the first true state acts. The ready,
		// suspended, monitored and fallback branches always start an AdminCoachTask; the
		// registered and locked branches do so only when registrationState matches.
		ConfigStore config = ServiceLocator.getInstance().getConfigStore();
		if (config.isReady()) {
			AdminCoachTask task = null;
			task = new AdminCoachTask();
			task.execute(new Void[0]);
			LogDispatcher.logCallerWarning(decodeString(decodeKey + 4, encodedBytes[196], encodedBytes[196] | 0x708));
			decodeString(encodedBytes[1452] + 1, encodedBytes[44], encodedBytes[44] | 0x783);
			// A ready config overwrites the stored registration state with the value doAnUnenroll
			// also accepts as an auth code, and the welcome-screen checks below act on that value.
			PrefsStore.setSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721), decodeString(encodedBytes[1452] + 1, encodedBytes[44], encodedBytes[44] | 0x783));

		} else {

			if (config.isRegistered()) {

				// Same value that doAnUnenroll accepts as an auth code alongside a registered
				// config.
				if (registrationState.equals(decodeString(99, encodedBytes[44], 1568))) {
					AdminCoachTask task = null;
					task = new AdminCoachTask();
					task.execute(new Void[0]);
					LogDispatcher.logCallerWarning(decodeString(encodedBytes[1746], encodedBytes[7], encodedBytes[7] | 0x140));
					// True means unenrollment was started, so no redirect is returned; otherwise
					// the matching state is written back unchanged.
					if (doAnUnenroll()) {
						return null;
					}
					
					PrefsStore.setSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721), registrationState);
				}

			}
		
			else if (config.isSuspended()) {
				AdminCoachTask task = null;
				task = new AdminCoachTask();
				task.execute(new Void[0]);
				
				LogDispatcher.logCallerWarning(decodeString(encodedBytes[1746] - 1, encodedBytes[7], 880));
				decodeString(98, encodedBytes[44], 1295);
			} else if (config.isMonitored()) { 
				
				AdminCoachTask task = null;
				task = new AdminCoachTask();
				task.execute(new Void[0]);
				LogDispatcher.logCallerWarning(decodeString(decodeKey + 4, encodedBytes[7], 1561));
			} else if (config.isLocked()) {

				// In the locked state, unenrollment is tried only for the matching state and only
				// when the config is not also registered.
				if (registrationState.equals(decodeString(99, encodedBytes[44], 1568))) {
					AdminCoachTask task = null;
					task = new AdminCoachTask();
					task.execute(new Void[0]);
					LogDispatcher.logCallerWarning(decodeString(decodeKey | 9, encodedBytes[7], 1657));
					if (!config.isRegistered()) {

						if (doAnUnenroll()) {
							return null;
						}

					}

				}

			} else {
				AdminCoachTask task = null;
				task = new AdminCoachTask();
				task.execute(new Void[0]);
				LogDispatcher.logCallerWarning(decodeString(encodedBytes[118], -encodedBytes[312], 1608));

				String commState = PrefsStore.getSetting(decodeString(96, encodedBytes[56], decodeKey | 0x223));
				// In the fallback state doAnUnenroll is tried first, and the stored state is
				// normalised only when it declines.
				if (doAnUnenroll()) {
					return null;
				} else {

					// A null or empty state is seeded with the value storeUnmanagedEnrolled also
					// writes. The companion setting gets the same value that the welcome-screen
					// flow-state test compares against.
					if (registrationState == null || registrationState.isEmpty()) {
						LogDispatcher.logCallerWarning(decodeString(encodedBytes[9], encodedBytes[872], 1281));
						PrefsStore.setSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721), decodeString(98, encodedBytes[44], 1295));
						PrefsStore.setSetting(decodeString(96, encodedBytes[56], decodeKey | 0x223), decodeString(103, encodedBytes[14], 388));
					} else if (registrationState.equals(decodeString(99, encodedBytes[44], 1568))) {
						// For the matching state, a missing second setting, or one holding the
						// flow-state value, clears the stored registration state to the empty
						// string.
						LogDispatcher.logCallerWarning(decodeString(encodedBytes[141], encodedBytes[872], 809));
						String val = PrefsStore.getSetting(decodeString(100, -encodedBytes[300], -encodedBytes[300] | 0x24c));
						if (val == null || val.equals(decodeString(103, encodedBytes[14], 388))) {
							PrefsStore.setSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721), "");
							PrefsStore.setSetting(decodeString(96, encodedBytes[56], decodeKey | 0x223), decodeString(103, encodedBytes[14], 388));
						}
					} else if (registrationState.equals(decodeString(encodedBytes[1452] + 1, encodedBytes[44], encodedBytes[44] | 0x783))) {
						// This is the state a ready config stores; here and for any other state
						// the branch only logs.
						LogDispatcher.logCallerWarning(decodeString(encodedBytes[344], encodedBytes[872], 1793));
					} else {
						LogDispatcher.logCallerWarning(decodeString(-encodedBytes[38], encodedBytes[872], 444));
					}
				}

			}

		}
		LogDispatcher.logCallerWarning(decodeString(-encodedBytes[717], -encodedBytes[300], 954) + config.isMonitored() + decodeString(decodeKey + 4, 107, 827) + config.isEnabled());

		// check disconnectState

		if (config.isMonitored() || (!config.isEnabled())) {

		} else {

			// Reached only when the config is enabled but not monitored; SINGLE_TOP keeps an
			// existing disconnect screen at the top instead of stacking another.
			// nextActivityIntent applies the same test first.
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.setClass(a, V2_App_DisconnectActivity.class);
			return i;

		}

		// Only the welcome compatibility screen gets further checks; every other activity that
		// passes the disconnect test gets null.
		if (a.getClass() == V2WelcomeCompatibilityActivity.class) {

			String compatJumpFlag = PrefsStore.getSetting(decodeString(100, encodedBytes[23], encodedBytes[23] | 0x182));
			// A matching stored flag jumps straight to the device-admin coach screen, ahead of any
			// flow-state test.
			if (compatJumpFlag != null && compatJumpFlag.equals(decodeString(106, encodedBytes[72], 1820))) {
				i.setClass(a, V2DeviceAdminCoachActivity.class);
				return i;
			}

			// test flowstate
			String rs = PrefsStore.getSetting(decodeString(decodeKey | 0xb, encodedBytes[259], 1950));
			LogDispatcher.logCallerWarning(decodeString(decodeKey | 0xb, encodedBytes[259], 934) + rs);
			// Unless the flow state holds exactly the expected decoded value, no redirect is made;
			// null and empty are rejected explicitly.
			if (rs == null || rs.isEmpty() || !rs.equals(decodeString(103, encodedBytes[14], 388))) {
				return null;
			}

			String reg_state = PrefsStore.getSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721));
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[234], encodedBytes[368], 593) + reg_state);
			String dmState = PrefsStore.getSetting(decodeString(99, encodedBytes[270], 999));

			LogDispatcher.logCallerWarning(decodeString(101, encodedBytes[872], encodedBytes[872] | 0xd4) + reg_state);
			LogDispatcher.logCallerWarning(decodeString(104, encodedBytes[270], 1543) + dmState);

			// The pair written by storeUnmanagedEnrolled matches here, so that stored state opens
			// the dashboard.
			if (dmState != null && reg_state != null && reg_state.equals(decodeString(98, encodedBytes[44], 1295)) && dmState.equals(decodeString(decodeKey | 0xa, -encodedBytes[312], -encodedBytes[312] | 0x214))) {

				i.setClass(a, MainDashboardActivity.class);

				try {
					SettingsMap settings = ModuleRegistry.getModule(decodeString(101, encodedBytes[207], 1677));
					// If fetching the module or the id throws, the stack trace is logged and the
					// dashboard intent is still returned, without the id extra.
					String uid = settings.getOrFail(decodeString(decodeKey | 0xa, encodedBytes[42], encodedBytes[42] | 0x345));
					LogDispatcher.logCallerWarning(decodeString(-encodedBytes[238], encodedBytes[52], 1482) + uid);
					// The extra is a decoded prefix followed directly by the id, stored under a
					// decoded key.
					String full_uid = decodeString(decodeKey | 0xa, encodedBytes[77], 263) + uid;
					i.putExtra(decodeString(96, encodedBytes[385], 900), full_uid);
				} catch (Exception e) {
					LogDispatcher.logStackTrace();
				}

				return i;

			}

			// This is the state a ready config stored earlier in this method.
			if (reg_state != null && reg_state.equals(decodeString(encodedBytes[1452] + 1, encodedBytes[44], encodedBytes[44] | 0x783))) {
				boolean enrolled = ServiceLocator.getInstance().getEnrollment().isEnrolled();
				LogDispatcher.debug(decodeString(encodedBytes[1452] + 1, encodedBytes[1022], decodeKey | 0x18a), decodeString(encodedBytes[1184], encodedBytes[986], 1890) + enrolled);
				// When enrollment has not completed, legacy prefs are purged and the admin
				// receiver is reset, and the method makes no redirect.
				if (!enrolled) {
					PrefsStore.purgeLegacyEntries();
					AdminService.BlueboxDeviceAdminReceiver.reset();
					return null;

				}

				// Stores the exact value doAnUnenroll requires in its second setting before it
				// will start unenrolling.
				PrefsStore.setSetting(decodeString(100, -encodedBytes[300], -encodedBytes[300] | 0x24c), decodeString(102, encodedBytes[13], decodeKey | 0x3aa));
				String suspendDate = decodeString(106, encodedBytes[78], 1838);
				try {
					suspendDate = PrefsStore.getSetting(decodeString(encodedBytes[1746], encodedBytes[44], encodedBytes[44] | 0x447));
					if (suspendDate == null || suspendDate.isEmpty()) {
						suspendDate = decodeString(106, encodedBytes[78], 1838);
					}
				} catch (Exception e) {

				}
				// A missing, empty or unparsable suspend date leaves lStartTime at 0, because the
				// parse failure is swallowed.
				long lStartTime = 0;

				try {
					lStartTime = Long.parseLong(suspendDate);
				} catch (Exception e) {
				}
				if (lStartTime > 0) {
					System.currentTimeMillis();
				}
				boolean reg = ServiceLocator.getInstance().getConfigStore().isRegistered();

				// The stored registration state is read again here, after the writes above. Unless
				// it equals the value the registered branch matches, the inform screen is built
				// with a new-task flag.
				if (!PrefsStore.getSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721)).equals(decodeString(99, encodedBytes[44], 1568))) {
					LogDispatcher.logCallerWarning(decodeString(-encodedBytes[717], encodedBytes[365], encodedBytes[365] | 0x442) + PrefsStore.getSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721)));
					i.setClass(a, V2UserInformActivity.class);
					i.putExtra(decodeString(99, encodedBytes[44], 357), a.getString(R.string.mdm_step1_title));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// next_step falls back to one decoded default when the setting is missing or
					// empty, or when reading it throws a NullPointerException.
					String next_step = decodeString(100, encodedBytes[9], encodedBytes[9] | 0x2cf);

					try {
						next_step = PrefsStore.getSetting(decodeString(decodeKey + 4, encodedBytes[1540], -encodedBytes[38]));
						LogDispatcher.logCallerWarning(decodeString(encodedBytes[1653], encodedBytes[32], 1175) + next_step);
					} catch (NullPointerException nps) {
						LogDispatcher.logException(nps);
						next_step = decodeString(100, encodedBytes[9], encodedBytes[9] | 0x2cf);
						LogDispatcher.logCallerWarning(decodeString(encodedBytes[234], encodedBytes[44], encodedBytes[44] | 0x587) + next_step);
					}

					if (next_step == null || next_step.isEmpty()) {
						next_step = decodeString(100, encodedBytes[9], encodedBytes[9] | 0x2cf);
					}

					// For the default step and any unrecognised step, the body comes from the
					// stored menu choice: the manual body, the email body, or otherwise the
					// generic first-step body. Only the second recognised step uses the auth body
					// directly.
					if (next_step.equals(decodeString(100, encodedBytes[9], encodedBytes[9] | 0x2cf))) {
						String gotoMenu = PrefsStore.getSetting(decodeString(decodeKey | 9, encodedBytes[872], 865));
						if (gotoMenu != null && gotoMenu.equals(decodeString(decodeKey | 9, encodedBytes[296], decodeKey | 0x300))) {
							i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.manual_auth_body));
						} else if (gotoMenu != null && gotoMenu.equals(decodeString(decodeKey | 0xa, encodedBytes[1540], decodeKey << 2))) {
							i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.email_auth_body));
						} else {
							i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.mdm_step1_body));
						}
					} else if (next_step.equals(decodeString(98, encodedBytes[44], encodedBytes[44] | 0x282))) {
						i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.mdm_step1_auth));
					} else {
						String gotoMenu = PrefsStore.getSetting(decodeString(decodeKey | 9, encodedBytes[872], 865));
						if (gotoMenu != null && gotoMenu.equals(decodeString(decodeKey | 9, encodedBytes[296], decodeKey | 0x300))) {
							i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.manual_auth_body));
						} else if (gotoMenu != null && gotoMenu.equals(decodeString(decodeKey | 0xa, encodedBytes[1540], decodeKey << 2))) {
							i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.email_auth_body));
						} else {
							i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.mdm_step1_body));
						}
					}
					return i;

				}

				// When the registration state does match, no redirect is made.
				return null;

			}

			// A registered config opens the dashboard with the same id extra as above, while an
			// unregistered one stays on the current screen.
			boolean ressr = ServiceLocator.getInstance().getConfigStore().isRegistered();
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[1653], encodedBytes[872], encodedBytes[872] | 0x3d8) + ressr);
			String val = PrefsStore.getSetting(decodeString(100, -encodedBytes[300], -encodedBytes[300] | 0x24c));
			if (ressr) {

				i.setClass(a, MainDashboardActivity.class);
				try {
					SettingsMap settings = ModuleRegistry.getModule(decodeString(101, encodedBytes[207], 1677));
					String uid = settings.getOrFail(decodeString(decodeKey | 0xa, encodedBytes[42], encodedBytes[42] | 0x345));
					LogDispatcher.logCallerWarning(decodeString(-encodedBytes[238], encodedBytes[52], 1482) + uid);
					String full_uid = decodeString(decodeKey | 0xa, encodedBytes[77], 263) + uid;
					i.putExtra(decodeString(96, encodedBytes[385], 900), full_uid);
				} catch (Exception e) {
					LogDispatcher.logStackTrace();
				}

				return i;

			}

		}
		return null;

	}

	/** The inform screen's extras, under the keys this router puts them. */
	static String informTitleKey() {
		// Same arguments as the title extra this router puts, so the receiving screen reads an
		// identical key.
		return decodeString(99, encodedBytes[44], 357);
	}
	static String informBodyKey() {
		// Same arguments as every body extra put above.
		return decodeString(100, encodedBytes[44], 1287);
	}
	static String informSpinnerKey() {
		// Same arguments as the spinner extra put for unmanaged enrollment.
		return decodeString(97, encodedBytes[385], 667);
	}
	static String informButtonKey() {
		// Same arguments as the button extra put on the shutdown inform screen.
		return decodeString(98, encodedBytes[44], 162);
	}
	static String informNextKey() {
		// Same arguments as the key under which the ShutdownActivity intent is nested.
		return decodeString(100, encodedBytes[44], encodedBytes[385]);
	}
	/** The hand-off state that routes to the company id screen. */
	static String companyIdState() {
		// Same arguments as the hand-off comparison in nextActivityIntent that opens
		// V2CompanyIdActivity.
		return decodeString(decodeKey | 0xb, encodedBytes[46], 1097);
	}

	/** Stores the two states that activityStartupRedirect reads for an unmanaged enrolled device. */
	public static void storeUnmanagedEnrolled() {
		// Also the value that, as the stored registration state, sends MainDashboardActivity's
		// next step to the shutdown inform screen.
		PrefsStore.setSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721), decodeString(98, encodedBytes[44], 1295));
		// With this second value, the dashboard test on the welcome screen in
		// activityStartupRedirect is satisfied.
		PrefsStore.setSetting(decodeString(99, encodedBytes[270], 999), decodeString(decodeKey | 0xa, -encodedBytes[312], -encodedBytes[312] | 0x214));
	}

	public static Intent nextActivityIntent(Activity activity) {
		// Passes an empty hand-off state so the two-argument overload never calls equals on null.
		return nextActivityIntent(activity, "");
	}

	/**
	 * Treats the device as managed only when the setting holds exactly one decoded value. A
	 * missing setting or any other value counts as unmanaged, because the constant is the receiver
	 * of equals and so a null setting simply fails to match.
	 */
	private static boolean isUnManaged() {

		String nextFlow = PrefsStore.getSetting(decodeString(99, encodedBytes[270], 999));
		LogDispatcher.logCallerWarning(decodeString(encodedBytes[1452], encodedBytes[259], encodedBytes[9]) + nextFlow);
		if (decodeString(96, encodedBytes[296], decodeKey | 0x421).equals(nextFlow)) {
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[1653], encodedBytes[56], 1061));
			return false;
		} else {

			LogDispatcher.logCallerWarning(decodeString(decodeKey + 4, encodedBytes[56], encodedBytes[56] | 0x1c2));
			
			return true;
		}

	}

	/**
	 * Starts unmanaged enrollment for an unmanaged device and reports whether it started. When the
	 * setting holds the flow-state value, enrollment runs directly through V2WebViewActivity;
	 * otherwise a LaunchCheckTask receives the activity. A managed device, or an exception while
	 * starting, gives false, and callers then return to the welcome screen.
	 */
	private static boolean unManagedFlowCode(Activity activity) {
		if (isUnManaged()) {
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[37], encodedBytes[872], 385));

			try {
				if (decodeString(103, encodedBytes[14], 388).equals(PrefsStore.getSetting(decodeString(100, encodedBytes[986], 1672)))) {
					V2WebViewActivity.enrollUnmanaged_Actual();
				} else {
					LaunchCheckTask task = new LaunchCheckTask();
					Activity[] params = new Activity[1];
					params[0] = activity;
					task.execute(params);

				}
				return true;
			} catch (Exception e) {
				LogDispatcher.logException(e);
			}
		}
		return false;
	}

	/**
	 * Chooses the next screen once the given activity's step ends; the caller's class selects the
	 * branch. handOffState steers only the user-info, enterprise-auth, web-view and company-id
	 * screens, and it must not be null there because equals is called on it. Callers of any other
	 * class get the error inform screen.
	 */
	public static Intent nextActivityIntent(Activity activity, String handOffState)
	{

		ConfigStore config = ServiceLocator.getInstance().getConfigStore();

		// Same disconnect test as in activityStartupRedirect, applied before any routing.
		if (!config.isMonitored() && config.isEnabled()) {			
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.setClass(activity, V2_App_DisconnectActivity.class);
			return i;
		}

		LogDispatcher.logCallerWarning(decodeString(encodedBytes[87], encodedBytes[368], 304));
		Intent i = new Intent();
		Activity a = activity;
		// SINGLE_TOP is the default here; later setFlags calls replace all flags, while addFlags
		// keeps it.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (a.getClass() == V2WelcomeCompatibilityActivity.class) {
			String webAuthFlag = AdminService.getInstance().getSettings().getPlatform();
			// getPlatform's value has equals called on it, so it must be non-null. A matching
			// platform without AppChecker support goes to the driver install screen before user
			// info.
			if (webAuthFlag.equals(decodeString(100, encodedBytes[42], encodedBytes[42] | 0x429)) && AppChecker.isSupported(activity) == false) {
				i.setClass(a, V2SamsungDriverInstallActivity.class);
			} else {
				i.setClass(a, V2UserInfoActivity.class);
			}

			return i;

		}

		else if (a.getClass() == V2SamsungDriverInstallActivity.class) {

			i.setClass(a, V2UserInfoActivity.class);
			return i;
		}

		else if (a.getClass() == V2UserInfoActivity.class || a.getClass() == V2EnterpriseAuthActivity.class || a.getClass() == V2WebViewActivity.class || a.getClass() == V2CompanyIdActivity.class) {

			LogDispatcher.logCallerWarning(decodeString(encodedBytes[1108] - 1, encodedBytes[368], 241));

			LogDispatcher.logCallerWarning(decodeString(98, encodedBytes[77], 1820) + handOffState);
			// An explicit hand-off state wins over the enrollment checks below.
			if (handOffState.equals(decodeString(decodeKey | 0xb, encodedBytes[46], 1097))) {
				i.setClass(a, V2CompanyIdActivity.class);
				return i;

			} else if (handOffState.equals(decodeString(98, encodedBytes[44], encodedBytes[44] | 0x282))) {
				i.setClass(a, V2EnterpriseAuthActivity.class);

				return i;

			} else if (handOffState.equals(decodeString(encodedBytes[1746] - 1, encodedBytes[44], encodedBytes[44] | 0x761))) {

				i.setClass(a, V2WebViewActivity.class);

				return i;
			}

			// The enrollment result and the stored flag decide the route when no hand-off state
			// matched.
			boolean devicePassed = ServiceLocator.getInstance().getEnrollment().isEnrolled();
			String unmanagedflag = PrefsStore.getSetting(decodeString(100, encodedBytes[23], encodedBytes[23] | 0x182));

			if (devicePassed) {

				LogDispatcher.logCallerWarning(decodeString(encodedBytes[1746], encodedBytes[56], 1923));

				// Same flag and value as the welcome-screen jump in activityStartupRedirect; when
				// they match, even an enrolled device goes to TestActivity.
				if (unmanagedflag != null && unmanagedflag.equals(decodeString(106, encodedBytes[72], 1820))) {
					i.setClass(a, TestActivity.class);
					return i;
				}

				// A managed device gets back the intent as built so far, which carries the
				// SINGLE_TOP flag but no target class.
				if (!isUnManaged()) {

					LogDispatcher.logCallerWarning(decodeString(encodedBytes[158], encodedBytes[56], encodedBytes[217]));
					LogDispatcher.logCallerWarning(decodeString(96, encodedBytes[17], encodedBytes[17] | 0x21c));
					return i;
				} else {
					LogDispatcher.logCallerWarning(decodeString(encodedBytes[994] - 1, encodedBytes[108], 1709));
					// When unmanaged enrollment starts, the inform screen shows progress text with
					// the spinner extra set to the flow-state value. If it could not start, the
					// welcome screen is shown again.
					if (unManagedFlowCode(activity)) {

						i.setClass(a, V2UserInformActivity.class);
						i.putExtra(decodeString(99, encodedBytes[44], 357), a.getString(R.string.enrolling_unmanaged_title));
						i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.enrolling_unmanaged_body));
						i.putExtra(decodeString(97, encodedBytes[385], 667), decodeString(103, encodedBytes[14], 388));
						// setFlags replaces the earlier SINGLE_TOP rather than adding to it.
						i.setFlags(872546304);
						return i;

					} else {

						i.setClass(a, V2WelcomeCompatibilityActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						return i;
					}
				}
			}

			else {

				// A device that is not yet enrolled goes to the device-admin coach screen, with
				// its flags replaced.
				LogDispatcher.logCallerWarning(decodeString(-encodedBytes[94], encodedBytes[872], 1357));
				i.setClass(a, V2DeviceAdminCoachActivity.class);
				i.setFlags(872546304);

				return i;

			}

		}

		else if (a.getClass() == V2DeviceAdminCoachActivity.class) {

			LogDispatcher.logCallerWarning(decodeString(encodedBytes[72], encodedBytes[368], 1541));

			// Same flag and value as the TestActivity check for enrolled devices above.
			String nextFlow = PrefsStore.getSetting(decodeString(100, encodedBytes[23], encodedBytes[23] | 0x182));
			if (nextFlow != null && nextFlow.equals(decodeString(106, encodedBytes[72], 1820))) {

				i.setClass(a, TestActivity.class);
				
				return i;
			} else {
				// Readiness here means registration: a registered config opens the dashboard with
				// the id extra and replaced flags.
				boolean ready = config.isRegistered();
				if (ready) {
					i.setClass(a, MainDashboardActivity.class);
					i.setFlags(1342210048);
					try {
						SettingsMap settings = ModuleRegistry.getModule(decodeString(101, encodedBytes[207], 1677));
						String uid = settings.getOrFail(decodeString(decodeKey | 0xa, encodedBytes[42], encodedBytes[42] | 0x345));
						LogDispatcher.logCallerWarning(decodeString(-encodedBytes[238], encodedBytes[52], 1482) + uid);
						String full_uid = decodeString(decodeKey | 0xa, encodedBytes[77], 263) + uid;
						i.putExtra(decodeString(96, encodedBytes[385], 900), full_uid);
					} catch (Exception e) {
						LogDispatcher.logStackTrace();
					}

					return i;
				} else {

					// An unmanaged, unregistered device gets the same start-or-fall-back handling
					// as in the enrolled branch.
					if (isUnManaged()) {
						if (unManagedFlowCode(activity)) {

							LogDispatcher.logCallerWarning(decodeString(encodedBytes[1746], -encodedBytes[312], -encodedBytes[312] | 0x64c));
							i.setClass(a, V2UserInformActivity.class);
							i.putExtra(decodeString(99, encodedBytes[44], 357), a.getString(R.string.enrolling_unmanaged_title));
							i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.enrolling_unmanaged_body));
							i.setFlags(1946288128);
							i.putExtra(decodeString(97, encodedBytes[385], 667), decodeString(103, encodedBytes[14], 388));

							return i;
						} else {

							i.setClass(a, V2WelcomeCompatibilityActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							return i;
						}
					}

					// A managed, unregistered device gets back the intent with flags but no target
					// class.
					return i;

				}

			}

		}

		else if (a.getClass() == MainDashboardActivity.class || a.getClass() == UnenrollBdarHelper.class) {

			// With no stored registration state there is no next screen, so null is returned.
			String state = PrefsStore.getSetting(decodeString(102, encodedBytes[42], decodeKey | 0x721));
			if (state == null)
				return null;
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[1022], encodedBytes[368], 533) + a.getClass().getSimpleName() + decodeString(99, -encodedBytes[238], 552) + state);

			// The unmanaged-enrolled state ends in an inform screen with a branded body text.
			// CLEAR_TOP is added to the flags.
			if (state.equals(decodeString(98, encodedBytes[44], 1295))) {
				LogDispatcher.logCallerWarning(decodeString(encodedBytes[72], encodedBytes[368], 992));
				i.setClass(a, V2UserInformActivity.class);
				i.putExtra(decodeString(99, encodedBytes[44], 357), decodeString(decodeKey, encodedBytes[872], 1317));
				i.putExtra(decodeString(100, encodedBytes[44], 1287), decodeString(encodedBytes[158], encodedBytes[1108], 154) + Brand.getCorpName(a));
				i.putExtra(decodeString(98, encodedBytes[44], 162), decodeString(101, encodedBytes[368], 251));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				Intent shut = new Intent(a, ShutdownActivity.class);
				// The nested ShutdownActivity intent is stored under the key informNextKey
				// returns, for the inform screen to launch next.
				i.putExtra(decodeString(100, encodedBytes[44], encodedBytes[385]), shut);

				return i;
			}

			else {
				// Any other stored state returns the user to the welcome screen.
				LogDispatcher.logCallerWarning(decodeString(encodedBytes[274] - 1, encodedBytes[368], 713));
				i.setClass(a, V2WelcomeCompatibilityActivity.class);
				Intent welcomecompat = new Intent(a, V2WelcomeCompatibilityActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				return i;
			}

		}

		else {
			// Any caller class not matched above gets the error title and body.
			LogDispatcher.logCallerWarning(decodeString(-encodedBytes[717], encodedBytes[443], 1451));
			i.setClass(a, V2UserInformActivity.class);
			i.putExtra(decodeString(99, encodedBytes[44], 357), a.getString(R.string.error_title));
			i.putExtra(decodeString(100, encodedBytes[44], 1287), a.getString(R.string.error_body));
			return i;
		}

	}

	/**
	 * Delegates unchanged to checkIfCertInstalled.
	 */
	private static boolean isBBCAInstalled(String certAPIName) {

		return checkIfCertInstalled(certAPIName);
	}

	// Looks through the key store for a certificate whose subject contains the given name.
	private static boolean checkIfCertInstalled(String subjectName) {
		LogDispatcher.logCallerWarning(decodeString(encodedBytes[1653], encodedBytes[108], encodedBytes[108] | 0x42c));

		try {

			// load(null, null) initialises a key store of the decoded type without an input stream
			// or password. The scan then returns true at the first alias whose subject name
			// contains subjectName.
			KeyStore ks = KeyStore.getInstance(decodeString(decodeKey | 9, encodedBytes[270], 650));
			ks.load(null, null);
			Enumeration<String> aliases = ks.aliases();

			X509Certificate cert = null;
			String alias;
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[1452], encodedBytes[296], 411) + subjectName);
			while (aliases.hasMoreElements()) {
				alias = aliases.nextElement();
				cert = (X509Certificate) ks.getCertificate(alias);
				LogDispatcher.logCallerWarning(decodeString(encodedBytes[1452], encodedBytes[296], 411) + subjectName);
				// A case-sensitive substring test on the subject DN string, so a partial name is
				// enough to match.
				if (cert.getSubjectDN().getName().contains(subjectName)) {
					LogDispatcher.logCallerWarning(decodeString(encodedBytes[1452] + 1, encodedBytes[368], 1584) + cert.getSubjectDN().getName() + decodeString(96, -encodedBytes[238], 890) + cert.getIssuerDN().getName());
					return true;
				} else
					LogDispatcher.logCallerWarning(decodeString(96, encodedBytes[872], 1461) + cert.getSubjectDN().getName() + decodeString(96, -encodedBytes[238], 890) + cert.getIssuerDN().getName());
			}
			LogDispatcher.logCallerWarning(decodeString(-encodedBytes[717], encodedBytes[443], 324));

			return false;
		} catch (Exception e) {
			// Any exception while loading or scanning, for example an entry failing the
			// X509Certificate cast, ends the search with false.
			LogDispatcher.logException(e);
		}

		return false;
	}
	
	// Decodes an obfuscated string from encodedBytes.
	private static String decodeString(int string, int index, int i)
	{
		// Builds 107 - string bytes, starting from 117 - index and subtracting successive table
		// entries read from data[1954 - i] onward. For a string argument of 102 that is 5 bytes
		// from 4 reads. The same three arguments always give the same interned String, which is
		// why this class pairs keys and values by matching calls.
		byte[] data = encodedBytes;
		int cursor = 1953 - i;
		int value = 117 - index;
		int pos = -1;
		int size = 107 - string;
		byte[] buffer = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = last + -cursor;
		}
		while (true) {
			pos++;
			buffer[pos] = (byte) value;
			cursor++;
			if (pos == last) {
				// The high-byte constructor maps each byte to a char from 0 to 255, and intern()
				// lets repeated calls share one instance.
				return new String(buffer, 0).intern();
			}
			// Unlike the Runnable's version there is no +3 step; the cast above keeps only the low
			// 8 bits of value.
			value += -data[cursor];
		}
	}

}
