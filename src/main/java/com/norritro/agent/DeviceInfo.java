/*
 * Takes a one-time snapshot of device, locale, audio, display, telephony and connectivity state
 * and stores it in public final fields. The constructor gets three system services by names that
 * decodeString rebuilds from the static byte table, then reads each value once. resolveIntent
 * pairs a decoded action with a URI and asks the package manager whether any activity handles it.
 * The constructor uses it for two decoded URIs, and getResolvedAppVersion uses it for a third to
 * report the version code and package name of the app that handles it. Nothing is refreshed after
 * construction.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class DeviceInfo {
    /**
     * Every decodeString call in this class reads a run of consecutive entries here, and some
     * entries also serve as numeric arguments to those calls. Changing one entry can therefore
     * alter several strings at once.
     */
    private static final byte[] data = {31, 7, 78, -59, -20, 17, -5, -6, 12, -17, 7, 6, -15, 58, 11, 0, -53, -1, -15, 19, -8, -3, -7, 52, -42, 5, 39, -38, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, -6, -6, 69, -51, -3, -15, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -40, 13, 4, -18, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, 8, -7, 1, 9, 2, -10, 53, 10, 4, -4, -15, -50, 52, -39, -11, 1, -7, 1, 1, -12, 0, 4, 54, 11, 0, -72, 0, 0, 73, -57, -8, 0, 8, -5, 7, 55, -53, -12, 2, -13, 10, -14, 3, 6, 5, 54, -66, 11, -13, 5, 4, -10, 0, 10, -6, 1, 64, -19, -2, 0, -2, -14, 0, -12, 17, 9, -15, -3, 8, -3, 7, -20, 12, -1, 19, -19, 15};

    private static int key = 209;

    public final String countryCode;
    public final boolean isRooted;
    public final boolean resolvesSecondUri;
    public final boolean resolvesFirstUri;
    public final String languageCode;
    public final String networkOperator;
    public final float screenDensity;
    public final int screenWidth;
    public final int screenHeight;
    public final int audioMode;
    public final boolean isMusicActive;
    public final boolean isSpeakerphoneOn;
    public final int ringerMode;
    public final int ringVolume;
    public final int musicVolume;
    public final int connectionType;
    public final String appVersion;
    public final int networkType;
    public final int phoneType;


    /**
     * Each field is read once, so the object describes the device as it was at construction time.
     * The network type read is the only one gated on a permission check.
     */
    public DeviceInfo(Context context) {
        String firstUri;
        String secondUri;
        AudioManager audioSystemService = (AudioManager) context.getSystemService(decodeString(-data[38], 41, data[17]));
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(data[95], 34, data[117]));
        DisplayMetrics displaymatrics = context.getResources().getDisplayMetrics();
        Locale locale = Locale.getDefault();
        PackageManager packageManager = context.getPackageManager();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decodeString(-data[135], 41, 84));

        this.audioMode = audioSystemService.getMode();
        // Each URI is resolved only to learn whether some activity would handle it, and the
        // returned ResolveInfo is then dropped.
        firstUri = decodeString(-data[31], data[0] - 1, 88);
        this.resolvesFirstUri = resolveIntent(packageManager, firstUri) != null;
        secondUri = decodeString(data[13], 25, 103);
        this.resolvesSecondUri = resolveIntent(packageManager, secondUri) != null;
        this.networkOperator = telephonyManager.getNetworkOperator();
        this.countryCode = locale.getCountry();
        this.isRooted = AppUtils.isMatchingDevice();
        this.isMusicActive = audioSystemService.isMusicActive();
        this.isSpeakerphoneOn = audioSystemService.isSpeakerphoneOn();
        this.languageCode = locale.getLanguage();
        String resolvedAppVersion = getResolvedAppVersion(packageManager);
        this.appVersion = resolvedAppVersion;
        // Stream 3 is AudioManager.STREAM_MUSIC. The ring volume read further down uses 2, which
        // is STREAM_RING.
        this.musicVolume = audioSystemService.getStreamVolume(3);
        int activeType = getActiveNetworkType(context, connectivityManager, packageManager);  
        this.connectionType = activeType;
        this.networkType = telephonyManager.getNetworkType();
        this.phoneType = telephonyManager.getPhoneType();
        this.ringerMode = audioSystemService.getRingerMode();
        this.ringVolume = audioSystemService.getStreamVolume(2);
        this.screenDensity = displaymatrics.density;
        this.screenWidth = displaymatrics.widthPixels;
        this.screenHeight = displaymatrics.heightPixels;
    }

 
    // Returns -2 without the permission, -1 when there is no active network.
    private static int getActiveNetworkType(Context context, ConnectivityManager connectivityManager, PackageManager packageManager) {
        // Starting at -2 means a failed permission check goes straight to the return with no
        // connectivity call.
        int i = -2;
        String packageName = context.getPackageName();
        String str = decodeString(-data[38], data[1], 123);
        boolean permitted = AgentUtils.hasPermission(packageManager, packageName, str);
        if (permitted) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                i = -1;
            } else {
                // The value is one of the ConnectivityManager TYPE_ constants, such as TYPE_WIFI
                // or TYPE_MOBILE.
                i = activeNetworkInfo.getType();
            }
        }

        return i;
    }

    private static ResolveInfo resolveIntent( PackageManager packageManager, String str) {
        Intent intent = new Intent(decodeString(-data[38], -data[4], (byte) (24 << 1)));
        Uri parse = Uri.parse(str);
        intent.setData(parse);
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the default
        // category count. A null result means no activity matches.
        ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 65536);
        return resolveActivity;
    }
    // Rebuilds a string by subtracting deltas from the data table.
     private static String decodeString(int start, int size, int offset) {
        // The first output byte is 46 + start. Each later byte subtracts the next table entry,
        // starting at data[offset + 5]; for example, start 10 with entries 3 and -2 gives 56, 53,
        // 55.
        int value = 46 + start;
        int index = 4 + offset;
        int pos = 0;
        byte[] table = DeviceInfo.data;
        // The output is 46 - size bytes long, so size must stay below 46. A size of 46 makes an
        // empty array, and the first store throws ArrayIndexOutOfBoundsException.
        int length = 46 - size;
        byte[] bytes = new byte[length];
        if (table == null) {
            value = value + (-bytes.length);
        }
        while (true) {
            index += 1;
            // The byte cast keeps only the low eight bits, so running sums outside -128..127 wrap
            // around.
            bytes[pos] = (byte) value;
            if (++pos == bytes.length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the
                // char with the same low eight bits. intern() returns the shared canonical
                // instance.
                return new String(bytes, 0).intern();
            }
            value = value + (-table[index]);
        }
     }
    private static String getResolvedAppVersion(PackageManager packageManager) {
        String str3 =null;
        PackageInfo packageInfo;
        // The app that would handle this third decoded URI is the one whose version gets reported.
        String str = decodeString(data[30] , data[15], data[42]);
        ResolveInfo resolveInfo = resolveIntent(packageManager, str);
        // Every failure along the way returns null instead of throwing: no handler, no activity
        // info, or a package that is no longer installed.
        if (resolveInfo == null) { 
            return str3;
        }
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        if (activityInfo == null) {
            return str3;
        }
        try {
            packageInfo = packageManager.getPackageInfo(activityInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return str3;
        }
        if (packageInfo != null) {
            int i = packageInfo.versionCode;
            byte b=data[15];
            // b is data[15], which is 0, so size is 0 | 45 = 45 and the separator is one character
            // long. For example, versionCode 12 and package p give 12, then that character, then
            // p.
            StringBuilder append = new StringBuilder().append(i).append(decodeString(b, b  | 0x2D, data[17]));
            StringBuilder append2 = append.append(activityInfo.packageName);
            str3 = append2.toString();
            return str3;
        } else {
            return str3;
        }
    }

}
