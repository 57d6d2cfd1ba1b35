/*
 * Watches an integer system setting and tells a listener when a change leaves it non-zero. Callers
 * register the observer on the URI from getSettingsUri and call setListener first, after which
 * onChange re-reads the value through isNonMarketEnabled. getSettingName and getSettingsUri log
 * which platform branch they took and pick between the Global and Secure tables using the
 * DeviceCompat checks. The setting name and the log strings are rebuilt from the byte table by
 * decodeString.
 */
package com.norritro.agent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public class NonMarketSettingsObserver extends ContentObserver
{
	private static final String tag = "BB_OutOfMarketSettingsContentObserver";
	private static int decodeSeed = 25;

	/**
	 * Must be set through setListener before an enabled change arrives, since onChange calls it
	 * directly.
	 */
	private OnNonMarketListener listener;
	private Context context;

	/**
	 * Creates a content observer.
	 *
	 * @param handler The handler to run {@link #onChange} on, or null if none.
	 */
	public NonMarketSettingsObserver( Handler handler, Context context )
	{
		super( handler );
		this.context = context;
	}

	@Override
	public void onChange( boolean selfChange )
	{
		if( isNonMarketEnabled( this.context ) )
		{
			listener.onNonMarketEnabled();
		}
		else
		{
			super.onChange( selfChange );
		}
	}

	public void setListener( OnNonMarketListener listener )
	{
		this.listener = listener;
	}

	/**
	 * Reads from Settings.Secure with a default of 0, so a missing setting counts as disabled, and
	 * any non-zero value, not only 1, counts as enabled.
	 */
	public static boolean isNonMarketEnabled( Context context )
	{
		int enabled = Settings.Secure
				.getInt( context.getContentResolver(), NonMarketSettingsObserver.getSettingName(), 0 );
		return ( enabled != 0 );
	}

	/**
	 * Both branches log under the same tag and return the same decoded name. They differ only in
	 * the indexKey of the second log string, so the platform checks change what is logged, not the
	 * result.
	 */
	public static String getSettingName()
	{
		if( !DeviceCompat.isLegacyPlatform() && !DeviceCompat.isLegacySettingsPlatform() )
		{
			LogDispatcher.debug( decodeString( encodedBytes[4], encodedBytes[4] | 0x65, encodedBytes[146] ),
					decodeString( encodedBytes[82], 65, -encodedBytes[3] ) );
			return decodeString( encodedBytes[29], decodeSeed | 0x62, encodedBytes[4] );
		}
		LogDispatcher.debug( decodeString( encodedBytes[4], encodedBytes[4] | 0x65, encodedBytes[146] ),
				decodeString( encodedBytes[82], 188, -encodedBytes[3] ) );
		return decodeString( encodedBytes[29], decodeSeed | 0x62, encodedBytes[4] );
	}

	@SuppressLint("NewApi")
	public static Uri getSettingsUri()
	{
		if( !DeviceCompat.isLegacyPlatform() && !DeviceCompat.isLegacySettingsPlatform() )
		{
			LogDispatcher.debug( decodeString( encodedBytes[4], encodedBytes[4] | 0x65, encodedBytes[146] ),
					decodeString( encodedBytes[82], encodedBytes[4], encodedBytes[157] ) );
			return Settings.Global.CONTENT_URI;
		}
		LogDispatcher.debug( decodeString( encodedBytes[4], encodedBytes[4] | 0x65, encodedBytes[146] ),
				decodeString( encodedBytes[82], encodedBytes[82] | 0xe0, encodedBytes[157] ) );
		return Settings.Secure.CONTENT_URI;
	}

	/**
	 * Fired from onChange when the observed setting reads non-zero after a change.
	 */
	public interface OnNonMarketListener
	{
		void onNonMarketEnabled();
	}

	/**
	 * Fills 23 + lengthKey bytes. The first byte is 66 + 3 × valueKey, and each later byte is the
	 * previous one minus the table entry minus 2, with reads starting at index 245 - indexKey; for
	 * example, indexKey 100 starts at entry 145. The result is interned.
	 */
	private static String decodeString ( int valueKey, int indexKey, int lengthKey )
	{ byte[] result = new byte[23 + lengthKey];
		int i = 0;
		int k = 66 + valueKey * 3;
		int m = i;
		int n = 244 - indexKey;
		int value = k;
		int pos = m;
		byte[] encoded = encodedBytes;
		if ( encoded == null )
		{
			value = result.length - 1 + -value - 2;
		}
		while ( true )
		{
			result[pos] = (byte) value;
			if ( m != result.length - 1 )
			{
				pos = m + 1;
				m += 1;
				n += 1;
				value = value + -encoded[n] + -2;
			}
			else { return new String( result, 0 ).intern(); }
		}
	}

	  /**
	   * Entries here serve both as key arguments at the call sites and as per-byte deltas inside
	   * decodeString, so editing one entry can change several decoded strings.
	   */
	  private static final byte[] encodedBytes = ( new byte[] {
	  (byte) 88, (byte) 115, (byte) -112, (byte) -43, (byte) 00, (byte) 8, (byte) -7, (byte) 5, 
	  (byte) 69, (byte) -53, (byte) -20, (byte) -17, (byte) -2, (byte) 9, (byte) -7, (byte) 5, 
	  (byte) -14, (byte) 67, (byte) -39, (byte) -20, (byte) 00, (byte) -20, (byte) 1, (byte) 11, 
	  (byte) 53, (byte) -23, (byte) -14, (byte) -1, (byte) -8, (byte) 13, (byte) -11, (byte) -8, 
	  (byte) -13, (byte) 8, (byte) 1, (byte) 7, (byte) 39, (byte) -75, (byte) -7, (byte) 76, 
	  (byte) -69, (byte) -14, (byte) -1, (byte) -8, (byte) 13, (byte) -11, (byte) -8, (byte) 82, 
	  (byte) -81, (byte) 11, (byte) -19, (byte) 12, (byte) -15, (byte) -6, (byte) 15, (byte) -15, 
	  (byte) 80, (byte) 00, (byte) 8, (byte) -7, (byte) 5, (byte) 69, (byte) -53, (byte) -20, 
	  (byte) -17, (byte) -2, (byte) 9, (byte) -7, (byte) 5, (byte) -14, (byte) 67, (byte) -39, 
	  (byte) -20, (byte) 00, (byte) -20, (byte) 1, (byte) 11, (byte) 53, (byte) -29, (byte) -7, 
	  (byte) -7, (byte) -3, (byte) 17, (byte) -13, (byte) -2, (byte) -21, (byte) 15, (byte) -3, 
	  (byte) -1, (byte) -19, (byte) 16, (byte) 10, (byte) -19, (byte) 5, (byte) 4, (byte) -17, 
	  (byte) -13, (byte) 28, (byte) -17, (byte) -2, (byte) -5, (byte) 49, (byte) -75, (byte) -7, 
	  (byte) 76, (byte) -69, (byte) -14, (byte) -1, (byte) -8, (byte) 13, (byte) -11, (byte) -8, 
	  (byte) 82, (byte) -81, (byte) 11, (byte) -19, (byte) 12, (byte) -15, (byte) -6, (byte) 15, 
	  (byte) -15, (byte) 80, (byte) -7, (byte) -7, (byte) -3, (byte) 17, (byte) -13, (byte) -2, 
	  (byte) 11, (byte) -17, (byte) -3, (byte) -1, (byte) 13, (byte) -16, (byte) 10, (byte) -19, 
	  (byte) 5, (byte) 4, (byte) -17, (byte) 19, (byte) -4, (byte) -17, (byte) -2, (byte) -5, 
	  (byte) -2, (byte) -31, (byte) 14, (byte) -40, (byte) -1, (byte) 35, (byte) -25, (byte) 23, 
	  (byte) -22, (byte) -19, (byte) 5, (byte) 4, (byte) -17, (byte) 31, (byte) -20, (byte) -17, 
	  (byte) -2, (byte) 9, (byte) -7, (byte) 5, (byte) -14, (byte) 46, (byte) -46, (byte) -1, 
	  (byte) -8, (byte) 13, (byte) -11, (byte) -8, (byte) 35, (byte) -21, (byte) -19, (byte) 12, 
	  (byte) -15, (byte) -6, (byte) 15, (byte) -15, (byte) 00, (byte) 8, (byte) -7, (byte) 5, 
	  (byte) 69, (byte) -53, (byte) -20, (byte) -17, (byte) -2, (byte) 9, (byte) -7, (byte) 5, 
	  (byte) -14, (byte) 67, (byte) -27, (byte) -39, (byte) -5, (byte) 11, (byte) -1, (byte) -13, 
	  (byte) 60, (byte) -29, (byte) -7, (byte) -7, (byte) -3, (byte) 17, (byte) -13, (byte) -2, 
	  (byte) -21, (byte) 15, (byte) -3, (byte) -1, (byte) -19, (byte) 16, (byte) 10, (byte) -19, 
	  (byte) 5, (byte) 4, (byte) -17, (byte) -13, (byte) 28, (byte) -17, (byte) -2, (byte) -5, 
	  (byte) 49, (byte) -75, (byte) -7, (byte) 76, (byte) -69, (byte) -14, (byte) -1, (byte) -8, 
	  (byte) 13, (byte) -11, (byte) -8, (byte) 82, (byte) -81, (byte) 11, (byte) -19, (byte) 12, 
	  (byte) -15, (byte) -6, (byte) 15, (byte) -15, (byte) 80, (byte) 00, (byte) 8, (byte) -7, 
	  (byte) 5, (byte) 69, (byte) -53, (byte) -20, (byte) -17, (byte) -2, (byte) 9, (byte) -7, 
	  (byte) 5, (byte) -14, (byte) 67, (byte) -27, (byte) -39, (byte) -5, (byte) 11, (byte) -1, 
	  (byte) -13, (byte) 60, (byte) -23, (byte) -14, (byte) -1, (byte) -8, (byte) 13, (byte) -11, 
	  (byte) -8, (byte) -13, (byte) 8, (byte) 1, (byte) 7, (byte) 39, (byte) -75, (byte) -7, 
	  (byte) 76, (byte) -69, (byte) -14, (byte) -1, (byte) -8, (byte) 13, (byte) -11, (byte) -8, 
	  (byte) 82, (byte) -81, (byte) 11, (byte) -19, (byte) 12, (byte) -15, (byte) -6, (byte) 15, 
	  (byte) -15, (byte) 80 });
}
