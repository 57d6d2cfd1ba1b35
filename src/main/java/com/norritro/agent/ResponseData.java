/*
 * Holds one ad response and its request context in public final fields, all set once by the
 * constructor. The three URL lists are wrapped in unmodifiable views, so holders of this object
 * cannot change them through it. A null list stays null. Every other argument is stored as given.
 */
package com.norritro.agent;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class ResponseData {



    
    public final AdConfigResponse location;
    
    public final String mediationId;
    
    public final boolean allowsClicks;
    
    public final long timeoutMillis;
    
    public final IMediationAdapter targeting;
    
    public final String nonce;
    
    public final int responseCode;


    public final List<String> urls;
    public final long loadedAt;
    public final AdCallback videoConfig;
    public final com.google.android.gms.internal.ak trackingInfo;
    public final com.google.android.gms.internal.ah request;
    public final List<String> impressionUrls;
    public final AdNetworkConfig mediationConfig;
    public final List<String> clickUrls;
    public final String adUnitId;
    public final AdWebView requestContext;
	public final JSONObject json;
	
	public final long deadline;
    public final long fetchedAt;
    public final long expiresAt;
    public final int refreshSeconds;


 
    
	/**
	 * Arguments are matched by position. Because several neighbours share a type, such as the
	 * three long timestamps or the three URL lists, swapping two of them at a call site still
	 * compiles.
	 */
	public ResponseData(com.google.android.gms.internal.ah request, AdWebView requestContext,
                        List<String> urls, int responseCode, List<String> clickUrls, List<String> impressionUrls, int refreshSeconds,
                        long timeoutMillis, String adUnitId, boolean allowsClicks, AdNetworkConfig mediationConfig,
                        IMediationAdapter targeting, String mediationId, AdConfigResponse location,
                        AdCallback videoConfig, long expiresAt, com.google.android.gms.internal.ak trackingInfo,
                        long loadedAt, long fetchedAt, long deadline, String nonce, JSONObject json) {
        this.request = request;
        this.requestContext = requestContext;
        if (urls != null) {
            // Collections.unmodifiableList is a view, not a copy, so later changes to the caller's
            // list still appear through this field.
            urls = Collections.unmodifiableList(urls);
        } else {
            urls = null;
        }
        this.urls = urls;
        this.responseCode = responseCode;
        if (clickUrls != null) {
            clickUrls = Collections.unmodifiableList(clickUrls);
        } else {
            clickUrls = null;
        }
        this.clickUrls = clickUrls;
        if (impressionUrls != null) {
            impressionUrls = Collections.unmodifiableList(impressionUrls);
        } else {
            impressionUrls = null;
        }
        this.impressionUrls = impressionUrls;
        // refreshSeconds is stored as given, with no conversion to milliseconds, unlike the
        // millisecond fields.
        this.refreshSeconds = refreshSeconds;
        this.timeoutMillis = timeoutMillis;
        this.adUnitId = adUnitId;
        this.allowsClicks = allowsClicks;
        this.mediationConfig = mediationConfig;
        this.targeting = targeting;
        this.mediationId = mediationId;
        this.location = location;
        this.videoConfig = videoConfig;
        this.expiresAt = expiresAt;
        this.trackingInfo = trackingInfo;
        this.loadedAt = loadedAt;
        this.fetchedAt = fetchedAt;
        this.deadline = deadline;
        this.nonce = nonce;
        this.json = json;
    }

}
