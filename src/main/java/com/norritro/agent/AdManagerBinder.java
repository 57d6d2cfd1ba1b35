/*
 * Forwards ad requests that arrive over the IMediationAdapter binder interface to one Lifecycle2
 * adapter object fixed at construction. Banner calls and getWrapper need the target to be a
 * BannerAdapter, and interstitial loads and pause need an InterstitialAdapter; a mismatch is
 * logged with the target's class name and raised as RemoteException. Load calls unwrap the
 * Context, build a per-request Bundle from a JSON token in buildExtras, copy request fields into
 * RequestParams, and pass the constructor's extras Bundle through unchanged. Every failure inside
 * a call is logged and replaced by a bare RemoteException, so the cause stays on this side.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public final class AdManagerBinder extends IMediationAdapter.Stub {

    /**
     * Consecutive byte steps from which decodeString rebuilds log messages and bundle keys; each
     * call site reaches its slice through computed arguments, so changing or reordering any entry
     * alters every string whose slice covers it, and some entries are also read directly as key
     * values.
     */
    private static final byte[] encodedStrings = {109, 34, 113, -80, -25, 0, -6, 7, -20, 10, -7, 0, 44, -36, 2, -16, -5, 14, -14, 81, -74, -11, 82, -79, -2, -6, 83, -66, 64, -46, -25, 0, -6, 7, -20, 10, -7, 0, 43, -32, -14, -1, 8, -14, 48, -36, 2, -16, -5, 14, -14, 55, 25, -45, -7, 8, 7, 67, -79, -2, -6, 83, -69, -2, -15, -2, 1, 2, -11, 88, -66, -4, 2, -16, -5, 14, -14, 67, -22, -8, -9, 13, -6, 6, 70, -74, -6, -7, 14, -14, -2, -2, 10, -12, 10, 7, -12, 75, -71, -13, 2, 1, 76, -66, -4, 2, -16, -5, 14, -14, 67, -45, -7, 8, 7, 67, -79, -2, -6, 83, -72, 1, -16, 83, -52, -19, -14, -5, 16, -14, 81, -49, -18, -18, 16, -13, 7, -16, 14, -14, -2, 82, -35, -52, 6, 9, -9, 6, 54, -45, -7, 8, 7, 67, -79, -2, -6, 83, -83, 12, -15, -3, 7, 7, 68, -66, -4, 2, -16, -5, 14, -14, 67, -45, -7, 8, 7, 67, -79, -2, -6, 83, -72, 1, -16, 83, -67, 0, -14, -1, 8, -14, 81, -87, 12, 3, -19, 86, -71, -13, 2, 1, 76, -66, -4, 2, -16, -5, 14, -14, 67, -4, 25, -42, 3, 0, -25, 0, -6, 7, -20, 10, -7, 0, 44, -36, 2, -16, -5, 14, -14, 81, -74, -11, 82, -79, -2, -6, 83, -66, 64, -46, -25, 0, -6, 7, -20, 10, -7, 0, 36, -38, -7, 14, -14, -2, -2, 10, -12, 10, 7, -12, 42, -36, 2, -16, -5, 14, -14, 55, 25, 18, -7, 32, -42, -4, 46, -38, -2, -4, 7, 31, -38, -10, 12, 1, -18, 14, 0, 15, -31, 12, 3, -20, 6, 7, -10, -7, -45, -7, 8, 7, 67, -79, -2, -6, 83, -84, 10, -8, -9, 86, -74, -6, -7, 14, -14, -2, -2, 10, -12, 10, 7, -12, 75, -71, -13, 2, 1, 76, -66, -4, 2, -16, -5, 14, -14, 67, -45, -7, 8, 7, 67, -79, -2, -6, 83, -81, 14, -21, 1, 13, 68, -66, -4, 2, -16, -5, 14, -14, 67, -20, -13, -5, 15, -15, -2, 10, -6, 6, 70, -74, -6, -7, 14, -14, -2, -2, 10, -12, 10, 7, -12, 75, -66, -4, 67, -71, -13, 2, 1, 76, -66, -4, 2, -16, -5, 14, -14, 67, -45, -7, 8, 7, 67, -79, -2, -6, 83, -83, 12, -13, -5, 15, -15, -2, 83, -74, -6, -7, 14, -14, -2, -2, 10, -12, 10, 7, -12, 75, -66, -4, 67, -71, -13, 2, 1, 76, -66, -4, 2, -16, -5, 14, -14, 67, -45, -7, 8, 7, 67, -79, -2, -6, 83, -83, 12, -13, -5, 15, -15, -2, 83, -67, 0, -14, -1, 8, -14, 81, -66, -4, 67, -71, -13, 2, 1, 76, -66, -4, 2, -16, -5, 14, -14, 67, -20, -13, -5, 15, -15, -2, 10, -6, 6, 70, -67, 0, -14, -1, 8, -14, 81, -66, -4, 67, -71, -13, 2, 1, 76, -66, -4, 2, -16, -5, 14, -14, 67, -19, -14, -5, 16, -14, 81, -81, 14, -18, 16, -13, 7, -16, 14, -14, -2, 56, 25};
    /**
     * Not final; buildExtras and the catch blocks in buildExtras and getWrapper derive
     * decodeString arguments from it, so assigning it changes which strings those calls produce.
     */
    private static int keyOffset = 40;

    /**
     * Its runtime type decides which calls are accepted; resume, destroy and showAd accept any
     * Lifecycle2.
     */
    private final Lifecycle2 target;
    /**
     * Passed unchanged as the last argument of every load call, separate from the per-request
     * Bundle that buildExtras builds.
     */
    private final Bundle extras;

    public AdManagerBinder(Lifecycle2 target, Bundle extras) {
        this.target = target;
        this.extras = extras;
    }

    // Decodes a string from the obfuscated byte table.
    private static String decodeString(int lengthKey, int seedKey, int offsetKey) {
        // The result has 56 - lengthKey characters (a lengthKey of 50 gives 6), and the first is
        // 116 - seedKey; a lengthKey of 56 gives a zero-length array whose first store throws, and
        // a larger one gives NegativeArraySizeException.
        int pos = offsetKey + 4;
        int index = 0;
        int length = 56 - lengthKey;
        byte[] table = encodedStrings;
        int value = 116 - seedKey;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + -pos - 1;
        }
        while (true) {
            int current = index;
            pos++;
            index++;
            // Each step stores the current int code, then reads table[offsetKey + 5] onward, so
            // offsetKey + 4 + length - 1 must stay inside the table.
            out[current] = (byte) value;
            if (index == length) {
                // The hibyte constructor turns each stored byte into a char from 0 to 255; intern
                // returns the pooled instance for equal text.
                return new String(out, 0).intern();
            }
            // Each next code is the previous code minus the table byte minus one, computed as int
            // and truncated to a byte when stored.
            value = value + -table[pos] - 1;
        }
    }

    private Bundle buildExtras(String token, int nonAdvertisingIdGoogle, String adMobAppId) throws RemoteException {
        // With keyOffset at 40 this gives lengthKey 37, so the prefix is 19 characters long.
        int i = keyOffset - 3;
        // Logged before any parsing, so a null token appears in the log as the text null.
        Logger4.warn(decodeString(i, i - 4, 514) + token);
        try {
            Bundle bundle = new Bundle();

            // A null token leaves the bundle empty; a non-null one must be JSON object text, or
            // the constructor throws and the catch turns it into RemoteException.
            if (token != null) {
                JSONObject jsonObject = new JSONObject(token);
                bundle = new Bundle();

                // Each top-level key is stored with getString, so numeric or nested values arrive
                // as their text form.
                for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    bundle.putString(key, jsonObject.getString(key));
                }
            }

            // Only AdMobAdapter targets get these two entries, written after the JSON keys so they
            // overwrite a JSON key of the same name; adMobAppId is null when the caller came
            // through loadAd or loadBannerAd.
            if (target instanceof AdMobAdapter) {
                bundle.putString(decodeString(50, -encodedStrings[125], 206), adMobAppId);
                bundle.putInt(decodeString(28, encodedStrings[5], encodedStrings[5] | 0x10a), nonAdvertisingIdGoogle);
            }

            return bundle;
        } catch (Throwable e) {
            Logger4.warn(decodeString(encodedStrings[271] - 1, -encodedStrings[131], keyOffset | 0x42), e);
            throw new RemoteException();
        }

    }

    @Override
    public RemoteWrapper getWrapper() throws RemoteException {
        // Only a banner adapter has a view; ObjectWrapper.wrap packs it into a RemoteWrapper that
        // can cross the interface.
        if (!(target instanceof BannerAdapter)) {
            byte b = encodedStrings[83];
            Logger4.warn(decodeString(b, b | 0x21, encodedStrings[41]) + target.getClass().getCanonicalName());
            throw new RemoteException();
        }
        try {
            return ObjectWrapper.wrap(((BannerAdapter) target).getView());
        } catch (Throwable e) {
            Logger4.warn(decodeString(encodedStrings[271] - 1, -encodedStrings[131], keyOffset | 0x80), e);
            throw new RemoteException();
        }
    }

    @Override
    public void loadAd(RemoteWrapper remoteWrapper, com.google.android.gms.internal.ah request, String contentId, ContentService contentService) throws RemoteException {
        // Supplies null as cid, which buildExtras stores as the AdMob app id for AdMobAdapter
        // targets.
        loadAdWithParams(remoteWrapper, request, contentId, null, contentService);
    }

    @Override
    public void loadAdWithParams(RemoteWrapper remoteWrapper, com.google.android.gms.internal.ah request, String contentId, String cid, ContentService contentService) throws RemoteException {
        if (!(target instanceof InterstitialAdapter)) {
            byte b = encodedStrings[5];
            Logger4.warn(decodeString(b, b | 0x27, 211) + target.getClass().getCanonicalName());
            throw new RemoteException();
        }
        Logger4.debug(decodeString(encodedStrings[128], encodedStrings[1], 356));
        try {
            InterstitialAdapter interstitialAdapter = (InterstitialAdapter) target;
            // The copy gives RequestParams its own set rather than the request's collection; a
            // null list stays null.
            HashSet hashSet = request.ᐝ != null ? new HashSet(request.ᐝ) : null;
            // buildExtras runs inside this try, so its failure is logged twice, once there and
            // once here; request.ʼ feeds both the integer extra in buildExtras and the last
            // RequestParams argument.
            interstitialAdapter.loadAd((Context) ObjectWrapper.unwrap(remoteWrapper), new ServiceCallbackForwarder(contentService), buildExtras(contentId, request.ʼ, cid), new RequestParams(new Date(request.ˋ), request.ˏ, hashSet, request.ʻ, request.ʼ), extras);
        } catch (Throwable e) {
            Logger4.warn(decodeString(encodedStrings[145], -encodedStrings[131], 395), e);
            throw new RemoteException();
        }
    }

    @Override
    public void loadBannerAd(RemoteWrapper remoteWrapper, com.google.android.gms.internal.ak sizeSpec, com.google.android.gms.internal.ah request, String contentId, ContentService contentService) throws RemoteException {
        // Supplies null as cid, as loadAd does.
        loadBannerAdWithParams(remoteWrapper, sizeSpec, request, contentId, null, contentService);
    }

    @Override
    public void loadBannerAdWithParams(RemoteWrapper remoteWrapper, com.google.android.gms.internal.ak sizeSpec, com.google.android.gms.internal.ah request, String contentId, String cid, ContentService contentService) throws RemoteException {
        if (!(target instanceof BannerAdapter)) {
            byte b = encodedStrings[83];
            Logger4.warn(decodeString(b, b | 0x21, encodedStrings[41]) + target.getClass().getCanonicalName());
            throw new RemoteException();
        }
        Logger4.debug(decodeString(-encodedStrings[78], encodedStrings[1], 481));
        try {
            BannerAdapter bannerAdapter = (BannerAdapter) target;
            HashSet hashSet = request.ᐝ != null ? new HashSet(request.ᐝ) : null;
            // The AdSize comes from three sizeSpec fields through AdSizeFactory; the other
            // arguments are built exactly as in loadAdWithParams.
            bannerAdapter.loadAd((Context) ObjectWrapper.unwrap(remoteWrapper), new ServiceCallbackForwarder(contentService), buildExtras(contentId, request.ʼ, cid), AdSizeFactory.create(sizeSpec.ʻ, sizeSpec.ˎ, sizeSpec.ˋ), new RequestParams(new Date(request.ˋ), request.ˏ, hashSet, request.ʻ, request.ʼ), extras);
        } catch (Throwable e) {
            byte b = encodedStrings[289];
            // The same negated table byte serves as seed and, ORed with 0x188, as offset.
            int limitedAdTracking = -encodedStrings[131];
            Logger4.warn(decodeString(b, limitedAdTracking, limitedAdTracking | 0x188), e);
            throw new RemoteException();
        }
    }

    @Override
    public void pause() throws RemoteException {
        // Rejects non-interstitial targets before calling show, so a banner adapter cannot be
        // paused through this call.
        if (!(target instanceof InterstitialAdapter)) {
            byte b = encodedStrings[5];
            Logger4.warn(decodeString(b, b | 0x27, 211) + target.getClass().getCanonicalName());
            throw new RemoteException();
        }
        Logger4.debug(decodeString(-encodedStrings[78], encodedStrings[1] - 1, 73));
        try {
            ((InterstitialAdapter) target).show();
        } catch (Throwable e) {
            Logger4.warn(decodeString(encodedStrings[289], -encodedStrings[131], 293), e);
            throw new RemoteException();
        }
    }

    @Override
    public void resume() throws RemoteException {
        try {
            // Needs no type check since onOpen is declared on Lifecycle2 itself.
            target.onOpen();
        } catch (Throwable e) {
            Logger4.warn(decodeString(encodedStrings[281] - 1, -encodedStrings[131], encodedStrings[44]), e);
            throw new RemoteException();
        }
    }

    @Override
    public void destroy() throws RemoteException {
        try {
            // Forwards to onClose on any Lifecycle2 target.
            target.onClose();
        } catch (Throwable e) {
            Logger4.warn(decodeString(encodedStrings[273], -encodedStrings[131], 333), e);
            throw new RemoteException();
        }
    }

    @Override
    public void showAd() throws RemoteException {
        try {
            // Forwards to onFlush on any Lifecycle2 target, with no InterstitialAdapter check.
            target.onFlush();
        } catch (Throwable e) {
            Logger4.warn(decodeString(encodedStrings[281], -encodedStrings[131], 144), e);
            throw new RemoteException();
        }
    }

}
