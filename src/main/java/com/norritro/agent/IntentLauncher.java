/*
 * Turns a cb description into an Intent and starts it. The data URI comes from ˎ, with ˏ as its
 * MIME type when non-empty. The action is a decoded constant, ᐝ is the target package, and ʻ is
 * split into package and class names. Each missing or malformed input is logged and returns false;
 * a successful start calls the dismisser and returns true.
 */
package com.norritro.agent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class IntentLauncher {
    private static final byte[] encodedBytes = {
        (byte)44,(byte)-57,(byte)-59,(byte)-16,(byte)-35,(byte)77,(byte)-75,(byte)-7,(byte)-8,(byte)13
        ,(byte)-11,(byte)-8,(byte)82,(byte)-70,(byte)1,(byte)-21,(byte)17,(byte)63,(byte)-72,(byte)-11
        ,(byte)-5,(byte)80,(byte)-78,(byte)9,(byte)-22,(byte)5,(byte)9,(byte)-7,(byte)1,(byte)-15
        ,(byte)80,(byte)-81,(byte)-9,(byte)15,(byte)-15,(byte)4,(byte)9,(byte)-26,(byte)73,(byte)-15
        ,(byte)8,(byte)-16,(byte)1,(byte)4,(byte)3,(byte)52,(byte)-61,(byte)-7
        ,(byte)-8,(byte)13,(byte)-11,(byte)-8,(byte)68,(byte)-53,(byte)-4,(byte)-19,(byte)9
        ,(byte)-8,(byte)-1,(byte)62,(byte)-42,(byte)11,(byte)2,(byte)-20,(byte)-46,(byte)-8,(byte)7
        ,(byte)6,(byte)66,(byte)-80,(byte)-3,(byte)-7,(byte)82,(byte)-82,(byte)13,(byte)-19
        ,(byte)-3,(byte)12,(byte)67,(byte)-69,(byte)-14,(byte)0,(byte)-5,(byte)-1,(byte)-1
        ,(byte)7,(byte)-11,(byte)-8,(byte)82,(byte)-80,(byte)11,(byte)-14,(byte)6,(byte)67
        ,(byte)-72,(byte)-14,(byte)1,(byte)0,(byte)75,(byte)-81,(byte)-3,(byte)9
        ,(byte)-11,(byte)76,(byte)-41,(byte)-8,(byte)-8,(byte)10,(byte)11,(byte)24
        ,(byte)-35,(byte)9,(byte)-11,(byte)76,(byte)-41,(byte)-8,(byte)-8,(byte)10
        ,(byte)37,(byte)-70,(byte)-7,(byte)3,(byte)66,(byte)-80,(byte)-3,(byte)-7
        ,(byte)82,(byte)-69,(byte)-14,(byte)-1,(byte)-8,(byte)17,(byte)-10
        ,(byte)-7,(byte)76,(byte)-67,(byte)63,(byte)-55,(byte)1,(byte)4,(byte)28
        ,(byte)-23,(byte)-22,(byte)5,(byte)9,(byte)-7,(byte)-3,(byte)-7
        ,(byte)5,(byte)69,(byte)-67,(byte)-15,(byte)76,(byte)-75,(byte)-7,(byte)-8
        ,(byte)13,(byte)-11,(byte)-8,(byte)56,(byte)24
};
    private static int decodeKey = 174;

    // Decodes a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        i3 += 47;
        i2 += 4;
        byte[] bArr = encodedBytes;
        int i4 = 47 - i;
        int i5 = -1;
        int i6 = i4 - 1;
        byte[] bArr2 = new byte[(i4)];
        if (bArr == null) {
            i3 = i6 + -i2 - 2;
        }
        while (true) {
            i5++;
            bArr2[i5] = (byte) i3;
            if (i5 == i6) {
                break;
            }
            i2++;
            i3 = i3 + (-bArr[i2]) - 2;
        }
        return new String(bArr2, 0).intern();
    }

    /**
     * Returns false without starting anything when info is null, ˎ is empty, ʻ has no separator,
     * or no activity handles the intent.
     */
    public static boolean launchIntent(Context context, com.google.android.gms.internal.cb info,
            Dismissable dismisser) {
        if (info == null) {
            int decrypt = encodedBytes[61];
            int divArg1 = encodedBytes[58];
            Logger4.warn(decodeString(decrypt, divArg1, divArg1 & 31));
            return false;
        }
        Intent intent = new Intent();

        if (TextUtils.isEmpty(info.ˎ)) {
            Logger4.warn(decodeString(encodedBytes[33], 105, 32));
            return false;
        }

        // Intent.setData clears any type and setType clears any data, so setDataAndType is needed
        // to keep both.
        if (!TextUtils.isEmpty(info.ˏ))
            intent.setDataAndType(Uri.parse(info.ˎ), info.ˏ);
        else
            intent.setData(Uri.parse(info.ˎ));

        int length = -encodedBytes[15];
        int divArg22 = decodeKey & 115;
        intent.setAction(decodeString(length, divArg22, divArg22 | 16));

        if (!TextUtils.isEmpty(info.ᐝ))
            intent.setPackage(info.ᐝ);

        if (!TextUtils.isEmpty(info.ʻ)) {
            // The limit of 2 splits only at the first separator and keeps the rest in the class
            // part. Fewer than two parts means no separator was found.
            String cn[] = info.ʻ.split(decodeString(-encodedBytes[64], -encodedBytes[64] & 243, encodedBytes[81]), 2);
            if (cn.length < 2) {
                Logger4.warn(decodeString(encodedBytes[81], -encodedBytes[2], -encodedBytes[63])
                        + info.ʻ);
                return false;
            }
            intent.setClassName(cn[0], cn[1]);
        }

        try {
            // The dismisser is called only after startActivity returns without throwing.
            Logger4.verbose(decodeString(-encodedBytes[37], decodeKey & 984, encodedBytes[140] + 1) + intent);
            context.startActivity(intent);
            dismisser.onDismissed();
        } catch (ActivityNotFoundException e) {
            Logger4.warn(e.getMessage());
            return false;
        }

        return true;
    }
}
