/*
 * Connects to the ad page-fetching service through BaseClient. BaseClient calls back into these
 * hooks for the start action, the interface descriptor, the broker request and the conversion of
 * the returned binder. The stored version and the app's package name are sent to the broker.
 * getService2 narrows BaseClient's service to IPageFetcher for ConnectedAdFetcher.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public class AdServiceClient extends BaseClient {

	private static final byte[] lookupBytes = {106, 115, 110, 51, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6,
			5, 54, -57, -6, -6, 69, -51, -3, -15, 69, -59, -5, -6, 15, -13, 4, 13, -11, 62, -68, 13, -12, -4, 16, -14,
			-1, 70, -27, 8, -35, 18, -19, -12, -4, 16, -14, -1, 33, -18, -13, -4, 13, 6, -2, -12, 2, 63, -57, -8, 0, 8,
			-5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, -6, -6, 69, -51, -3, -15, 69, -69, 14, -13, -4, 13, 6, -2,
			55, -37, -1, 19, -17, -2};
	private static int seed = 227;

	/**
	 * Sent unchanged to the broker; ConnectedAdFetcher takes it from the ad request.
	 */
	final int version;

	public AdServiceClient(Context context, ServiceClient.ConnectionListener listener,
			ApiClient.ResultListener callback, int version) {
		super(context, listener, callback);
		this.version = version;
	}

	// Rebuilds a string from the byte table.
	private static String decodeString(int valueKey, int indexKey, int lengthKey) {
		byte[] table = lookupBytes;
		int length = 61 - lengthKey * 21;
		int value = 99 - valueKey * 2;
		int index = 63 - indexKey * 60;
		int position = 0;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = last + -index;
		}
		while (true) {
			out[position] = (byte) value;
			index++;
			if (position == last) {
				return new String(out, 0);
			}
			position++;
			value += -table[index];
		}
	}

	public IPageFetcher getService2() {
		// The cast relies on the stored interface having been built by createServiceInterface.
		return (IPageFetcher) super.getService();
	}

	@Override
	protected IInterface createServiceInterface(IBinder service) {
		return toService(service);
	}

	@Override
	protected String getServiceDescriptor() {
		return decodeString(lookupBytes[9], -lookupBytes[45], lookupBytes[9]).intern();
	}
	
	@Override
	protected void getServiceFromBroker(RemoteRequestService service, BaseClient.PostInitCallback callback)
			throws RemoteException {
		Bundle localBundle = new Bundle();
		// An empty Bundle is sent along with the version and this app's package name.
		service.stopSession(callback, this.version, getContext().getPackageName(), localBundle);
	}

	protected IPageFetcher toService(IBinder binder) {
		// Stub.asInterface wraps the binder in an IPageFetcher for use by callers.
		return IPageFetcher.Stub.asInterface(binder);
	}

	@Override
	protected String getStartServiceAction() {
		byte key = lookupBytes[9];
		return decodeString(key, key, -lookupBytes[45]).intern();
	}

}
