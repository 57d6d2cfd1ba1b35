package com.norritro.agent;

/**
 * The result of an ad request to an ad network.
 */
public final class AdLoadResult {

    /**
     * Implement this interface to receive the result of an ad request.
     */
    public interface ResultListener {

        /**
         * Called to notify the listener of the result of an asynchronous operation
         *
         * @param result result of the asynchronous operation; a value of 0 indicates that an ad was loaded,
         *               other values are error codes
         */
        void onResult(int result);
    }

    public final IMediationAdapter service;
    public final AdCallback callback;
    public final String adUnitId;
    public final AdNetworkConfig config;
    /**
     * 0 means an ad loaded; AdRequestTask results also carry the adapter and callback, which may
     * be null on failure.
     */
    public final int errorCode;

    /**
     * Used for outcomes with no adapter attempt: -1 cancelled, 1 every network failed.
     */
    public AdLoadResult(int errorCode) {
        this(null, null, null, null, errorCode);
    }

    public AdLoadResult(AdNetworkConfig config, IMediationAdapter service, String adUnitId,
            AdCallback callback, int errorCode) {
        this.config = config;
        this.service = service;
        this.adUnitId = adUnitId;
        this.callback = callback;
        this.errorCode = errorCode;
    }
}
