// Stand-in for the Play-services ad overlay options parcel (not the real SDK): what the overlay
// activity shows, parcelled by the tree's RequestCreator. Its listeners and web view travel as
// ObjectWrapper binders, so in one process they come back as the same objects.
package com.google.android.gms.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.AdEventListener;
import com.norritro.agent.AdWebView;
import com.norritro.agent.AppEventHandler;
import com.norritro.agent.Dismissable;
import com.norritro.agent.EventCallback;
import com.norritro.agent.ObjectWrapper;
import com.norritro.agent.OverlayListener;
import com.norritro.agent.RemoteWrapper;
import com.norritro.agent.RequestCreator;

public final class ce implements Parcelable {
    public static final Creator CREATOR = new Creator();
    private static final String EXTRA = "overlay_options";

    public final int ˊ;
    /** The link to open (mode 4). */
    public final cb ˋ;
    public final AdEventListener ˎ;
    public final OverlayListener ˏ;
    public final AdWebView ᐝ;
    public final AppEventHandler ʻ;
    /** The base URL of the HTML. */
    public final String ʼ;
    /** True when the creative draws its own close button. */
    public final boolean ʽ;
    /** The HTML to show (mode 3). */
    public final String ͺ;
    public final Dismissable ι;
    /** The requested orientation. */
    public final int ʾ;
    /** 1 or 2: show the given web view; 3: a new one; 4: open the link. */
    public final int ʿ;
    /** The URL to show (mode 3). */
    public final String ˈ;
    public final dx ˉ;
    public final EventCallback ˌ;
    public final String ˍ;

    public ce(cb link, AdEventListener adListener, OverlayListener overlayListener, Dismissable dismissable,
            dx versionInfo) {
        this(2, link, adListener, overlayListener, null, null, null, false, null, dismissable, -1, 4, null,
                versionInfo, null, null);
    }

    public ce(AdEventListener adListener, OverlayListener overlayListener, Dismissable dismissable,
            AdWebView webView, boolean customClose, int orientation, dx versionInfo) {
        this(2, null, adListener, overlayListener, webView, null, null, customClose, null, dismissable,
                orientation, 2, null, versionInfo, null, null);
    }

    public ce(AdEventListener adListener, OverlayListener overlayListener, AppEventHandler appEventHandler,
            Dismissable dismissable, AdWebView webView, boolean customClose, int orientation, String url,
            dx versionInfo, EventCallback eventCallback) {
        this(2, null, adListener, overlayListener, webView, appEventHandler, null, customClose, null,
                dismissable, orientation, 3, url, versionInfo, eventCallback, null);
    }

    public ce(AdEventListener adListener, OverlayListener overlayListener, AppEventHandler appEventHandler,
            Dismissable dismissable, AdWebView webView, boolean customClose, int orientation, String html,
            String baseUrl, dx versionInfo, EventCallback eventCallback) {
        this(2, null, adListener, overlayListener, webView, appEventHandler, baseUrl, customClose, html,
                dismissable, orientation, 3, null, versionInfo, eventCallback, null);
    }

    public ce(int version, cb link, IBinder adListener, IBinder overlayListener, IBinder webView,
            IBinder appEventHandler, String baseUrl, boolean customClose, String html, IBinder dismissable,
            int orientation, int mode, String url, dx versionInfo, IBinder eventCallback, String query) {
        this(version, link, (AdEventListener) unwrap(adListener), (OverlayListener) unwrap(overlayListener),
                (AdWebView) unwrap(webView), (AppEventHandler) unwrap(appEventHandler), baseUrl, customClose, html,
                (Dismissable) unwrap(dismissable), orientation, mode, url, versionInfo,
                (EventCallback) unwrap(eventCallback), query);
    }

    private ce(int version, cb link, AdEventListener adListener, OverlayListener overlayListener,
            AdWebView webView, AppEventHandler appEventHandler, String baseUrl, boolean customClose, String html,
            Dismissable dismissable, int orientation, int mode, String url, dx versionInfo,
            EventCallback eventCallback, String query) {
        this.ˊ = version;
        this.ˋ = link;
        this.ˎ = adListener;
        this.ˏ = overlayListener;
        this.ᐝ = webView;
        this.ʻ = appEventHandler;
        this.ʼ = baseUrl;
        this.ʽ = customClose;
        this.ͺ = html;
        this.ι = dismissable;
        this.ʾ = orientation;
        this.ʿ = mode;
        this.ˈ = url;
        this.ˉ = versionInfo;
        this.ˌ = eventCallback;
        this.ˍ = query;
    }

    private static Object unwrap(IBinder binder) {
        return binder == null ? null : ObjectWrapper.unwrap(RemoteWrapper.Stub.asInterface(binder));
    }

    private static IBinder wrap(Object value) {
        return value == null ? null : ObjectWrapper.wrap(value).asBinder();
    }

    public IBinder ˊ() {
        return wrap(ˎ);
    }

    public IBinder ˋ() {
        return wrap(ˏ);
    }

    public IBinder ˎ() {
        return wrap(ᐝ);
    }

    public IBinder ˏ() {
        return wrap(ʻ);
    }

    public IBinder ʻ() {
        return wrap(ι);
    }

    public IBinder ᐝ() {
        return wrap(ˌ);
    }

    /** Puts the options into the intent that starts the overlay. */
    public static void ˊ(Intent intent, ce options) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(EXTRA, options);
        intent.putExtra(EXTRA, bundle);
    }

    /** The options that the overlay was started with, or null. */
    public static ce ˊ(Intent intent) {
        try {
            Bundle bundle = intent.getBundleExtra(EXTRA);
            bundle.setClassLoader(ce.class.getClassLoader());
            return bundle.getParcelable(EXTRA);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        RequestCreator.writeRequest(this, parcel, flags);
    }

    public static final class Creator extends RequestCreator {
        public ce ˊ(Parcel parcel) {
            return readRequest(parcel);
        }
    }
}
