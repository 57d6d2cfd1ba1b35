/*
 * Static helpers for the Android UI and networking layer: reading the app version, building a
 * non-cancelable no-network dialog, checking connectivity, and turning Retrofit errors or
 * responses into text. Fixed strings such as format patterns, log tags and the connectivity
 * service name come from decodeString, which rebuilds them from the class's byte table. readBody
 * is shared by getErrorMessage and readResponse, and both fall back to the same decoded message
 * when there is no body to read. The class holds no mutable state beyond its constant table.
 */
package com.norritro.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norritro.agent.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class AppUtils2 {
	/**
	 * Read by decodeString as a running table of deltas; individual entries are also passed in as
	 * the numeric arguments of decodeString calls, so changing any value changes several decoded
	 * strings at once.
	 */
	final static private byte[] encodedBytes =
	{
	 95, 20, -123, -80, -75, 73,
		11, -60, 3, -26, 20, -20,
		-12, 0, 11, 0, 10, 25,
		-28, 14, 0, -4, -9, 4,
		3, 12, 5, -14, 14, -10,
		16, -8, -2, 46, -18, 3,
		24, -17, -12, 3, 38, -38,
		20, -10, 2, 13, -3, 4,
		-22, 16, 2, -7, 10, 72,
		-81, 8, 82, -67, 0, -2,
		13, 71, -62, -12, 3, 83,
		-75, 16, -9, 11, 72, -84,
		18, 6, -6, 81, -68, 5,
		-12, 3, 14, -2, 10, 74,
		-83, 20, -10, 2, 13, -3,
		4, 81, -69, 6, 7, 0,
		2, -10, 73, 15, -66, 72,
		-26, 32, -4, 12, 3
	 };
	private static int seed = 71;

	// Decodes an obfuscated string from encodedBytes
	private static String decodeString(int offset, int length, int initial)
	{
		// The first output byte is 110 - initial, and each later byte is the previous one minus
		// data[pos] plus 3, reading forward from offset + 4; length must stay below 57 so that at
		// least one byte is produced.
		int value = 110 - initial;
		int size = 57 - length;
		int index = 0;
		int pos = offset + 4;
		byte[] data = encodedBytes;
		byte[] out = new byte[size];
		if (data == null)
		{
			value = value + -pos + 3;
			pos++;
		}
		while (true)
		{
			out[index] = (byte) value;
			// The result is interned, so repeated decodes of the same arguments yield one shared
			// String instance.
			if (++index == size)
				return new String(out, 0).intern();
			value = value + -data[pos] + 3;
			pos++;
		}
	}
	
	public static final String HEADER_APP_VERSION = "X-BB-APP-VERSION";

	/**
	 * Private so the class is used only through its static methods.
	 */
	private AppUtils2() {

	}

	@SuppressLint("DefaultLocale")
	public static final String getAppVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		String result = "";
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			result = String.format(decodeString(encodedBytes[13], encodedBytes[13] | 0x34, encodedBytes[5]),
					info.versionName, info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			LogDispatcher.error(decodeString(encodedBytes[23], 42, 44),
					decodeString(44, encodedBytes[13], encodedBytes[17]) + e);
		}
		return result;

	}

	/**
	 * All three overloads funnel into buildNoNetworkDialog; a listener of null and a message ID of
	 * 0 mean "use the defaults".
	 */
	public static AlertDialog.Builder createNoNetworkDialog(
			final Activity activity) {
		return buildNoNetworkDialog(activity, null, 0);
	}

	public static AlertDialog.Builder createNoNetworkDialog(
			final Activity activity, final DialogInterface.OnClickListener onClickListener,
			final int messageStringResId) {
		return buildNoNetworkDialog(activity, onClickListener,
				messageStringResId);
	}

	public static AlertDialog.Builder createNoNetworkDialog(
			final Activity activity, final DialogInterface.OnClickListener onClickListener) {
		return buildNoNetworkDialog(activity, onClickListener, 0);
	}

	@SuppressLint("InflateParams")
	private static AlertDialog.Builder buildNoNetworkDialog(
			final Activity activity, final DialogInterface.OnClickListener onClickListener,
			final int messageStringResId) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.network_error_container, null);
		// Not cancelable, so back or an outside tap cannot close it; only the neutral OK button
		// does, using a DismissClickListener when the caller passed no listener.
		ad.setView(view).setCancelable(false)
				.setNeutralButton(android.R.string.ok,
						onClickListener == null ? new DismissClickListener()
								: onClickListener);
		ad.create();

		// Both text views get their fonts before the builder is returned, so the caller sees the
		// styled layout.
		FontLoader2.applyFont(
				activity,
				(TextView) view
						.findViewById(R.id.app_catalog_network_no_network_msg),
				FontLoader2.FIRST_STRING);
		FontLoader2.applyFont(
				activity,
				(TextView) view
						.findViewById(R.id.app_catalog_network_no_network_sub_msg),
				FontLoader2.SECOND_STRING);
		// 0 is never a valid resource ID, so it serves as the signal to keep the layout's own
		// sub-message.
		if (messageStringResId != 0) {
			((TextView) view
					.findViewById(R.id.app_catalog_network_no_network_sub_msg))
					.setText(messageStringResId);
		}

		return ad;
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; having no
	 * active network gives false.
	 */
	public static boolean isNetworkAvailable(final Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(decodeString(encodedBytes[72], encodedBytes[33] - 1, encodedBytes[6]));
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Picks the most specific text available: a fixed decoded message for a null error, then the
	 * HTTP response body, then the cause's toString, and finally the error's own toString.
	 */
	public static String getErrorMessage(RetrofitError error) {
		if (error == null) {
			return decodeString(100, 53, encodedBytes[13]);
		}
		if (error.getResponse() != null
				&& error.getResponse().getBody() != null) {
			return readBody(error.getResponse().getBody());
		} else {
			return error.getCause() != null ? error.getCause().toString()
					: error.toString();
		}
	}

	/**
	 * Lines are concatenated with no separator, so a body of "a\nb" becomes "ab"; read or open
	 * failures are logged and whatever text was gathered so far is returned.
	 */
	public static String readBody(TypedInput body) {
		StringBuilder outputFile = new StringBuilder();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(body.in()));
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					outputFile.append(line);
				}
			} catch (IOException e) {
				LogDispatcher.logStackTrace();
			}
		} catch (IOException e) {
			LogDispatcher.logStackTrace();
		} finally {
			// The reader is closed in finally even after a read failure, and a failing close is
			// only logged.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogDispatcher.logStackTrace();
				}
			}
		}
		return outputFile.toString();
	}

	/**
	 * A missing response or body yields the same fallback message as a null error in
	 * getErrorMessage.
	 */
	public static String readResponse(Response response) {
		if (response != null && response.getBody() != null) {
			return readBody(response.getBody());
		} else {
			return decodeString(100, 53, encodedBytes[13]);
		}

	}

}
