/*
 * Static helpers for the agent: dp-to-pixel conversion, a device hash, a bordered message view,
 * and thread, debug, log-letter and network checks. Several literal strings are rebuilt at run
 * time by decode from the ENCODED byte table, so getDeviceHash, hash and isMatchingDevice depend
 * on both that table and the exact arguments they pass to decode. getDeviceHash reads a secure
 * setting, or a decoded fallback when the setting is absent or isMatchingDevice holds, and passes
 * it to hash. showMessage and showErrorMessage share addMessageView and differ only in colours and
 * a warning log.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class AppUtils {
    /**
     * Read only by decode, and its entries also serve as decode arguments in the methods below, so
     * changing one byte can change several decoded strings at once.
     */
    private static final byte[] ENCODED = {66, 8, -100, -46, 3, 3, 20, 22, -8, 16, 8, 13, 2, 20, -2, 20, 17, 0, 8, 12, -27, 20, 26, -2, 21, -3, 14, 17, 16, 16, 1, 16};
    /**
     * Only used masked, as seed & 119, for the index offset of the setting name in getDeviceHash.
     */
    private static int seed = 155;
    /**
     * Created when the class loads and bound to the main looper, so work posted to it runs on the
     * UI thread whichever thread posts it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int dpToPx(Context context, int i) {
        return dpToPx(context.getResources().getDisplayMetrics(), i);
    }

    public static int dpToPx(DisplayMetrics displayMetrics, int i) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; the cast truncates toward zero, so 3 dp at
        // density 1.5 gives 4.5 and then 4 px.
        return (int) TypedValue.applyDimension(1, (float) i, displayMetrics);
    }

    // Decodes a string from the encoded table.
    private static String decode(int lengthOffset, int indexOffset, int start) {
        byte[] table = ENCODED;
        // The result has lengthOffset + 3 bytes: the first is start * 2 + 37, and each later byte
        // is the previous one minus the next table byte, read from indexOffset + 4 onward, plus
        // 11.
        int length = lengthOffset + 3;
        int value = start * 2 + 37;
        int index = indexOffset + 4;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = value + -last + 11;
        }
        while (true) {
            pos++;
            // The cast keeps only the low 8 bits, so running values outside -128 to 127 wrap
            // around.
            out[pos] = (byte) value;
            if (pos == last) {
                // With hibyte 0 each char is the byte taken as 0 to 255; the result is interned,
                // so equal decodes share one instance.
                return new String(out, 0).intern();
            }
            byte b = table[index];
            index++;
            value = value + -b + 11;
        }
    }

    public static String getDeviceHash(Context context) {
        // The setting name is decoded at run time; a null result means the setting is absent and
        // falls to the fallback below.
        String string = Settings.Secure.getString(context.getContentResolver(), decode(ENCODED[1] - 1, seed & 119, 30));
        // An absent setting and a device matching isMatchingDevice both hash the same decoded
        // fallback, so all such devices get the same result.
        if (string == null || isMatchingDevice()) {
            string = decode(5, ENCODED[17], ENCODED.length);
        }
        return hash(string);
    }

    // Tries the digest twice and returns null if the algorithm is unavailable.
    public static String hash(String str) {
        int attempt = 0;
        // Allows two getInstance attempts; if both throw NoSuchAlgorithmException the method
        // returns null, and getDeviceHash passes that null on.
        while (attempt < 2) {
            try {
                MessageDigest instance = MessageDigest.getInstance(decode(ENCODED[17], ENCODED[16], ENCODED[6]));
                // getBytes uses the platform default charset, so the digest of non-ASCII input
                // depends on it.
                instance.update(str.getBytes());
                // Signum 1 makes the digest a non-negative number even when its first byte has the
                // top bit set; the decoded format string turns that number into text.
                return String.format(Locale.US, decode(ENCODED[12], ENCODED[11], ENCODED[17]), new BigInteger(1, instance.digest()));
            } catch (NoSuchAlgorithmException e) {
                attempt++;
            }
        }
        return null;
    }

    public static void showMessage(ViewGroup viewGroup, com.google.android.gms.internal.ak akVar, String str) {
        // -16777216 is opaque black (0xFF000000) for the text and frame, and -1 is opaque white
        // for the text background.
        addMessageView(viewGroup, akVar, str, -16777216, -1);
    }

    // Adds a framed text view, but only into an empty container.
    private static void addMessageView(ViewGroup viewGroup, com.google.android.gms.internal.ak akVar, String str, int textColor, int backgroundColor) {
        // Nothing is added when the container already has a child, so repeated calls show only the
        // first message.
        if (viewGroup.getChildCount() == 0) {
            Context context = viewGroup.getContext();
            TextView textView = new TextView(context);
            // 17 is Gravity.CENTER.
            textView.setGravity(17);
            textView.setText(str);
            textView.setTextColor(textColor);
            textView.setBackgroundColor(backgroundColor);
            FrameLayout frameLayout = new FrameLayout(context);
            // The frame takes the text colour and the text view is 3 dp smaller in each dimension
            // and centred, so the frame shows as a border of about 1.5 dp per side.
            frameLayout.setBackgroundColor(textColor);
            int dpToPx = dpToPx(context, 3);
            // akVar.ʼ and akVar.ˏ act as width and height; with 320 by 50 px and 3 dp at density
            // 2, which is 6 px, the text view is 314 by 44 px.
            frameLayout.addView(textView, new FrameLayout.LayoutParams(akVar.ʼ - dpToPx, akVar.ˏ - dpToPx, 17));
            viewGroup.addView(frameLayout, akVar.ʼ, akVar.ˏ);
        }
    }

    public static void showErrorMessage(ViewGroup viewGroup, com.google.android.gms.internal.ak akVar, String str, String str2) {
        // Logs str2 at warn level, which Logger4.isLoggable always lets through, then shows str as
        // red text (-65536) on black.
        Logger4.warn(str2);
        addMessageView(viewGroup, akVar, str, -65536, -16777216);
    }

    public static boolean isMatchingDevice() {
        String str = Build.DEVICE;
        int i = ENCODED[4] + 1;
        // ENCODED[4] + 1 is the length offset and, plus 3, the index offset of the decoded prefix
        // compared with the start of Build.DEVICE.
        return str.startsWith(decode(i, i + 3, 33));
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The build id the app ships as the string resource agent_build_id. */
    public static String getAppIdentifier(Context context) {
        return Closeables.getStringResourceValue(context, "agent_build_id");
    }

    /** A bool resource of the app by name, or the default when it has none. */
    public static boolean getBooleanFlag(Context context, String name, boolean defaultValue) {
        return Closeables.getBooleanResourceValue(context, name, defaultValue);
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The letter of a log priority: V, D, I, W, E or A. */
    public static String levelName(int priority) {
        switch (priority) {
        case android.util.Log.VERBOSE:
            return "V";
        case android.util.Log.DEBUG:
            return "D";
        case android.util.Log.INFO:
            return "I";
        case android.util.Log.WARN:
            return "W";
        case android.util.Log.ERROR:
            return "E";
        case android.util.Log.ASSERT:
            return "A";
        default:
            return "?";
        }
    }

    /** True when the network is reachable, so a blocking send can go out. */
    public static boolean isNetworkReachable(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so a missing manager and a missing active network both
        // read as unreachable; a network still connecting counts as reachable.
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
