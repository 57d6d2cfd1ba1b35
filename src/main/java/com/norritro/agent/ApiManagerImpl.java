/*
 * Coordinates a set of API clients built from factories, keeping one shared state under a single
 * ReentrantLock and Condition. disconnect() starts a round: it sets state 1, records the client
 * count in pendingCount and calls disconnect() on each client. Each client's success or failure
 * callback ends in onClientFinished. The last one either retries, reports the failure with the
 * best priority, or sets state 2, wakes waiters and dispatches the queued requests. Requests made
 * before state 2 wait in pendingRequests. Dispatched ones stay in inFlightOperations until their
 * status listener removes them, and disconnectWithReason tears a round down through states 3 and
 * 4.
 */
package com.norritro.agent;

import com.google.common.base.Preconditions;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class ApiManagerImpl implements ApiClient {

	/**
	 * This lock guards every mutable field below. It is package-visible so the callback helper
	 * classes can lock it before touching shared state, and because it is reentrant, locked
	 * methods can call each other.
	 */
	final Lock lock = new ReentrantLock();
	/**
	 * Signalled when a round succeeds, or when teardown leaves state 1, so that blockingConnect
	 * stops waiting.
	 */
	private final Condition stateCondition;
	/**
	 * Holds requests that arrive while state is not 2; they are run in FIFO order once state
	 * becomes 2.
	 */
	final Queue<PendingOperation<?>> pendingRequests;
	/**
	 * Holds 1 while a round is running and 2 after every client finished with no failure. It is 3
	 * during teardown and 4 when idle, which is also the starting value.
	 */
	int state;
	/**
	 * Counts the automatic retries left. While it is nonzero, dispatchOperation fails requests
	 * with status 8 instead of running them.
	 */
	int retryCount;
	/**
	 * Set when a reason -1 teardown keeps queued requests mid-round. onClientFinished then tears
	 * down again right after draining them.
	 */
	private boolean reconnectPending;
	long reconnectDelayMs;
	/**
	 * Collects the bundles each client passes to onConnected; it is handed on only when nonempty.
	 */
	final Bundle connectionHint;
	private final Map<Api.ClientKey<?>, Api.Client> clients;
	final Set<PendingOperation<?>> inFlightOperations;
	private final PendingOperationListener removalListener;
	boolean connecting;
	ConnectionResult connectionResult;
	/**
	 * Stores the factory priority of the result kept in connectionResult; a lower number replaces
	 * it.
	 */
	int connectionResultPriority;
	private final Looper looper;
	final Handler handler;
	final ApiClient.ConnectionListener connectionCallbacks;
	private final ConnectionClient2.Client serviceCallbacks;
	private final ConnectionClient2 gmsClient;
	/**
	 * Counts the clients still to report in the current round.
	 */
	private int pendingCount;

	public ApiManagerImpl(Context context, Looper looper,
			com.google.android.gms.internal.fc clientSettings,
			final Map<Api<?>, Api.ClientTypes> apis,
			Set<ApiClient.ConnectionListener> connectionListeners,
			Set<ApiClient.ResultListener> resultListeners) {
		this.stateCondition = lock.newCondition();
		this.pendingRequests = new LinkedList<PendingOperation<?>>();
		this.state = 4;
		this.retryCount = 0;
		this.reconnectPending = false;
		this.reconnectDelayMs = 5000L;
		this.connectionHint = new Bundle();
		this.clients = new HashMap<Api.ClientKey<?>, Api.Client>();
		this.inFlightOperations = new HashSet<PendingOperation<?>>();
		// The helpers keep this instance and call back into its package-visible fields while
		// holding its lock.
		this.removalListener = new PendingOperationRemover(this);
		this.connectionCallbacks = new ConnectionCallbacksImpl(this);
		this.serviceCallbacks = new ServiceCallbacksAdapter(this);
		this.gmsClient = new ConnectionClient2(context, looper,
				this.serviceCallbacks);
		this.looper = looper;
		this.handler = new ClientHandler(looper);
		Iterator<ApiClient.ConnectionListener> it = connectionListeners.iterator();
		while (it.hasNext()) {
			gmsClient.addConnectionListener(it.next());
		}
		Iterator<ApiClient.ResultListener> listenerIt = resultListeners.iterator();
		while (listenerIt.hasNext()) {
			gmsClient.addListener(listenerIt.next());
		}

		// 構築助手を取得する
		Iterator<Api<?>> it2 = apis.keySet().iterator();
		while (it2.hasNext()) {
			Api<?> element = it2.next();
			Api.ClientFactory factory = element.getFactory();
			Object object = apis.get(element);
			// Every client shares connectionCallbacks but gets its own failure listener carrying
			// its factory, so failures can be ranked by that factory's priority.
			clients.put(element.getClientKey(), buildClient(factory, object,
					context, looper, clientSettings, connectionCallbacks,
					new ConnectionFailedListenerImpl(this, factory)));
		}
	}

	/**
	 * Both callbacks call this once per client, and only the call that brings pendingCount to 0
	 * acts. With 3 clients, disconnect() sets 3, and the third report reaches 0. On failure it
	 * tears down with reason 3 and spends one retry. With retryCount 2, the first failed round
	 * leaves 1 and reschedules message 1, and the next leaves 0 and dispatches the failure.
	 */
	final void onClientFinished() {
		this.lock.lock();
		try {
			this.pendingCount--;
			if (this.pendingCount == 0) {
				if (this.connectionResult != null) {
					this.reconnectPending = false;
					disconnectWithReason(3);
					if (hasRetries()) {
						this.retryCount--;
					}
					if (hasRetries()) {
						this.handler.sendMessageDelayed(
								this.handler.obtainMessage(1),
								this.reconnectDelayMs);
					} else {
						this.gmsClient
								.dispatchOnConnectionFailed(this.connectionResult);
					}
					this.connecting = false;
				} else {
					// State must be 2 before draining, because drainPendingRequests and
					// dispatchOperation check it. resetRetries also cancels any scheduled message
					// 1.
					this.state = 2;
					resetRetries();
					this.stateCondition.signalAll();
					drainPendingRequests();
					if (this.reconnectPending) {
						this.reconnectPending = false;
						disconnectWithReason(-1);
					} else {
						Bundle bundle = this.connectionHint.isEmpty() ? null : this.connectionHint;
						this.gmsClient.dispatchOnConnected(bundle);
					}
				}
			}
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * Requires state 2 or a nonzero retry count. A DeadObjectException is logged and the loop
	 * moves on, so one dead request does not strand the rest.
	 */
	private void drainPendingRequests() {
		Preconditions.checkState(
				(isConnecting()) || hasRetries(),
				decodeString(encryptedStrings[44], -encryptedStrings[40], encryptedStrings[5]));
		this.lock.lock();
		try {
			while (!this.pendingRequests.isEmpty()) {
				try {
					dispatchOperation(this.pendingRequests.remove());
				} catch (DeadObjectException e) {
					Log.w(decodeString(encryptedStrings[44], encryptedStrings[5], encryptedStrings[5] | 0xc3),
							decodeString(-encryptedStrings[40], -encryptedStrings[245], encryptedStrings[9]), e);
				}
			}
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * The options are cast unchecked to the factory's option type, so each value in the apis map
	 * must match its Api's factory.
	 */
	private static <C extends Api.Client, O> C buildClient(
			Api.ClientFactory<C, O> factory, Object options, Context context,
			Looper looper, com.google.android.gms.internal.fc clientSettings,
			ApiClient.ConnectionListener callbacks, ApiClient.ResultListener onFailedListener) {
		return factory.createClient(context, looper,
				clientSettings, (O) options, callbacks, onFailedListener);
	}

	/**
	 * Message 1 re-runs disconnect() only when state is neither 1 nor 2, so a retry never starts a
	 * second round over a running one. Any other message is logged with Log.wtf.
	 */
	class ClientHandler extends Handler {

		ClientHandler(Looper eventLooper) {
			super(eventLooper);
		}

		@Override
		public void handleMessage(Message eventStatus) {
			if (eventStatus.what == 1) {
				ApiManagerImpl.this.lock.lock();
				try {
					if (!ApiManagerImpl.this.isConnecting()
							&& !ApiManagerImpl.this.isConnected()) {
						ApiManagerImpl.this.disconnect();
					}
				} finally {
					ApiManagerImpl.this.lock.unlock();
				}
			} else {
				Log.wtf(decodeString(encryptedStrings[39], encryptedStrings[5], encryptedStrings[5]).intern(),
						decodeString(encryptedStrings[5], encryptedStrings[39], encryptedStrings[39]).intern());
			}
		}

		// Rebuilds a string from the byte table below.
		private static String decodeString(int i, int j, int k) {
			// The output length is k*19+19 and the first byte is 71-3j. Each later byte is the
			// previous one minus the next table entry minus one, reading from index i*37+4.
			int value = 71 - j * 3;
			int pos = -1;
			int index = i * 37 + 4;
			byte[] data = encryptedStrings;
			int length = k * 19 + 19;
			byte[] out = new byte[length];
			int last = length - 1;
			if (data == null) {
				int previous = index;
				index++;
				value = previous + -value - 1;
			}
			while (true) {
				pos++;
				out[pos] = (byte) value;
				if (pos == last) {
					return new String(out, 0);
				}
				byte step = data[index];
				index++;
				value = value + -step - 1;
			}
		}

		private static final byte[] encryptedStrings = { 29, 52, 53, -39,
				-44, 0, 70, -78, 83, -76, -4,
				-2, -9, 86, -73, -8, -9, 86,
				-85, 4, 78, -73, 6, -14, 9, -9,
				6, 68, -85, 11, -2, -11, 82,
				-78, 7, -15, -1, 17, -7, 1, 54,
				-41, -1, 7, -6, 6, 35, -48, 6,
				37, -42, 2, 3, -10, -7, 42,
				-37, -4, 3 };
		private static int decodeKey = 21;

	}

	// Rebuilds a string from the byte table below.
	private static String decodeString(int i, int j, int k) {
		// The output length is j+19 and the first byte is i+65. Each later byte subtracts the next
		// table entry, starting at index k+4. The String(byte[], int) constructor with 0 uses each
		// byte as the low 8 bits of a char, and the result is interned.
		int index = k + 4;
		int value = i + 65;
		int length = j + 19;
		byte[] data = encryptedStrings;
		int pos = 0;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = last + -value;
			index++;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0).intern();
			}
			pos++;
			value += -data[index];
			index++;
		}
	}

	private static final byte[] encryptedStrings = { 80, -60, -68, 104,
			-40, 0, 8, -5, 7, 36, -47, 7, 38,
			-41, 3, 4, -9, -6, 84, -73, -10, 83,
			-78, -1, -5, 84, -67, -12, 1, 0,
			9, 2, -17, 15, 1, 68, -89, 20,
			-15, 70, -18, -13, -4, 13, 6, -2,
			69, -68, -5, 4, 1, 68, -87, 15,
			-1, -3, 7, 69, -70, -6, -9, 2, 11,
			-1, -5, 7, 71, -81, -4, 16, -16,
			16, -10, -3, 12, -8, 2, -5, 7, 36,
			-44, 1, 0, 9, 2, -17, 84, -77, -8,
			2, -1, 84, -78, -1, -5, 84, -66, -3,
			69, -67, 2, -11, 0, 7, 1, 68, -79,
			1, 78, -84, 12, 3, 69, -53, 12, 41,
			-84, 12, -10, 13, 4, -3, -20, -1, -10,
			83, -84, 19, -18, 8, 75, -67, 2, -13,
			78, -78, -1, -5, 84, -66, -3, 69,
			-69, -19, 19, 2, -18, 1, 15, 1, 68,
			-79, -3, 82, -69, -9, -3, -4, 16,
			-16, 16, 1, 68, -8, -65, -11, 77,
			-76, 83, -80, -2, 3, 13, 1, -1,
			-10, -13, 89, -65, 65, -34, -31, -19,
			17, -5, 72, -79, -3, 82, -77, 12, -11,
			6, -9, -3, 5, 8, 1, 59, -40, 0, 8,
			-5, 7, 36, -47, 7, 38, -41, 3, 4,
			-9, -6, 43, -36, -3, 4, -47, 0, -2,
			3, -1, -2, 9, 8, -19, 15, 69, -33,
			-47, 7, 73, -87, 22, -18, 83, -78,
			-1, -5, 84, -82, 13, -12, -4, 16,
			-14, -1, 15, 1, 54 };

	private static int stringKey = 80;

	/**
	 * Does nothing in state 3, so a teardown started inside another teardown is ignored. For
	 * reason -1 in state 1, queued requests with priority 1 are kept and the rest are cancelled.
	 * In other states the queue is cleared without cancelling, and every in-flight operation is
	 * cancelled.
	 */
	void disconnectWithReason(int i) {
		this.lock.lock();
		try {
			if (this.state != 3) {
				if (i == -1) {
					if (isConnected()) {
						Iterator<PendingOperation<?>> iterator = this.pendingRequests
								.iterator();
						while (iterator.hasNext()) {
							PendingOperation<?> operation = iterator.next();
							if (operation.getPriority() != 1) {
								operation.cancel();
								iterator.remove();
							}
						}
					} else {
						this.pendingRequests.clear();
					}

					for (PendingOperation<?> operation : this.inFlightOperations) {
						operation.cancel();
					}
					this.inFlightOperations.clear();

					// The queue can only be nonempty here in state 1 with priority-1 requests
					// kept. If no failure is held, the round is left running and reconnectPending
					// asks onClientFinished to tear down after it drains.
					if ((this.connectionResult == null)
							&& !this.pendingRequests.isEmpty()) {
						this.reconnectPending = true;
						return;
					}
				}

				// Both flags are read before state changes to 3, so the checks below see the state
				// the teardown started from.
				boolean wasConnected = isConnected();
				boolean wasConnecting = isConnecting();
				this.state = 3;

				if (wasConnected) {
					if (i == -1) {
						this.connectionResult = null;
					}
					this.stateCondition.signalAll();
				}
				this.connecting = false;
				// connecting is false while each client whose isConnected() is true gets
				// connect(). It then stays true afterwards unless the teardown started from state
				// 2.
				for (Api.Client client : this.clients.values()) {
					if (client.isConnected()) {
						client.connect();
					}
				}
				this.connecting = true;
				this.state = 4;

				// Leaving state 2 reports suspension with the reason, except for -1, which comes
				// from connect().
				if (wasConnecting) {
					if (i != -1) {
						this.gmsClient.dispatchOnConnectionSuspended(i);
					}
					this.connecting = false;
				}
			}
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * The operation joins inFlightOperations and gets removalListener before it runs, so its
	 * completion removes it and a later teardown does not cancel it. While retries remain it is
	 * failed with Status(8) instead; getClient throws if its key has no client.
	 */
	private <A extends Api.Client> void dispatchOperation(PendingOperation<A> inFlight)
			throws DeadObjectException {
		this.lock.lock();
		try {
			Preconditions.checkState(
					(isConnecting()) || hasRetries(),
					decodeString(encryptedStrings[44], -encryptedStrings[40], encryptedStrings[5]));
			boolean bool = inFlight.getClientKey() != null;
			Preconditions.checkArgument(bool, decodeString(encryptedStrings[127],
					encryptedStrings[198], encryptedStrings[198] << 1));
			this.inFlightOperations.add(inFlight);
			inFlight.addStatusListener(this.removalListener);
			if (hasRetries()) {
				inFlight.failWithStatus(new Status(8));
			} else {
				A client = getClient(inFlight.getClientKey());
				inFlight.executeWithClient(client);
			}
		} finally {
			this.lock.unlock();
		}
	}

	final boolean hasRetries() {
		this.lock.lock();
		try {
			return this.retryCount != 0;
		} finally {
			this.lock.unlock();
		}
	}

	private void resetRetries() {
		this.lock.lock();
		try {
			this.retryCount = 0;
			this.handler.removeMessages(1);
		} finally {
			this.lock.unlock();
		}
	}

	@Override
	public boolean isConnected() {
		this.lock.lock();
		try {
			return this.state == 1;
		} finally {
			this.lock.unlock();
		}
	}

	@Override
	public Looper getLooper() {
		return this.looper;
	}

	/**
	 * ブロックして接続します。接続結果が得られるまで、または指定の時間が経過するまで待つことがあります。
	 * 時間内に結果が得られない場合は、時間切れを示すエラーを返します。
	 * <P>
	 * 警告:メインスレッドからは呼び出せません。
	 */
	@Override
	public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
		// Rejects calls on the main looper thread. It starts a round through disconnect() and
		// waits while state is 1; awaitNanos releases the lock and returns the nanoseconds left.
		// For example, a 2-second timeout woken after 0.5 s continues with about 1.5e9 ns. Running
		// out gives code 14, and an interrupt re-sets the thread's flag and gives 15.
		Preconditions.checkState(
				Looper.myLooper() != Looper.getMainLooper(),
				decodeString(-encryptedStrings[228], -encryptedStrings[228] - 1, encryptedStrings[35]));
		this.lock.lock();
		try {
			disconnect();
			long nanos = unit.toNanos(timeout);
			while (isConnected()) {
				try {
					nanos = this.stateCondition.awaitNanos(nanos);
					if (nanos > 0L)
						continue;
					return new ConnectionResult(14, null);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return new ConnectionResult(15, null);
				}
			}
			// Returns SUCCESS if state is 2, then the held failure, and otherwise code 13.
			if (isConnecting())
				return ConnectionResult.SUCCESS;
			if (this.connectionResult != null)
				return this.connectionResult;
			return new ConnectionResult(13, null);
		} finally {
			this.lock.unlock();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <C extends Api.Client> C getClient(Api.ClientKey<C> key) {
		Api.Client client = this.clients.get(key);
		// Throws NullPointerException when no client was built for the key.
		Preconditions.checkNotNull(client,
				decodeString(encryptedStrings[5], encryptedStrings[33],
						stringKey | 0x85));
		return (C) client;
	}

	@Override
	public <A extends Api.Client, T extends PendingResults.ApiPendingResult<? extends Result, A>> T enqueue(
			T getRequest) {
		this.lock.lock();
		try {
			// In state 2 the request runs now; otherwise it waits in the queue. Either way the
			// same object is returned.
			if (isConnecting())
				execute(getRequest);
			else
				this.pendingRequests.add(getRequest);
		} finally {
			this.lock.unlock();
		}

		return getRequest;
	}

	@Override
	public void addListener(ApiClient.ResultListener failedListener) {
		this.gmsClient.addListener(failedListener);
	}

	@Override
	public void addConnectionListener(ApiClient.ConnectionListener callbacks) {
		this.gmsClient.addConnectionListener(callbacks);
	}

	@Override
	public <A extends Api.Client, T extends PendingResults.ApiPendingResult<? extends Result, A>> T execute(
			T getRequest) {
		boolean bool = (isConnecting()) || (hasRetries());
		Preconditions.checkState(bool, decodeString(encryptedStrings[44],
				-encryptedStrings[40], encryptedStrings[5]));

		// Earlier queued requests are drained first, so they still run ahead of this one. A
		// DeadObjectException from this request tears down with reason 1.
		drainPendingRequests();

		try {
			dispatchOperation((PendingOperation) getRequest);
		} catch (DeadObjectException e) {
			disconnectWithReason(1);
		}
		return getRequest;
	}

	@Override
	public void disconnect() {
		this.lock.lock();
		try {
			this.reconnectPending = false;
			// Returns early in state 1 or 2, so calling it again cannot restart a running or
			// finished round.
			if ((isConnecting()) || (isConnected())) {
				return;
			}

			this.connecting = true;
			this.connectionResult = null;
			this.state = 1;

			this.connectionHint.clear();
			// Set before any client is called, so each report counts down from the full number.
			// With no clients nothing ever calls onClientFinished, and state stays 1.
			this.pendingCount = this.clients.size();
			Iterator<Api.Client> iterator = this.clients.values().iterator();
			while (iterator.hasNext()) {
				Api.Client client = iterator.next();
				client.disconnect();
			}
		} finally {
			this.lock.unlock();
		}
	}

	@Override
	public boolean removeListener(ApiClient.ResultListener failedListener) {
		return this.gmsClient.removeListener(failedListener);
	}

	@Override
	public boolean removeConnectionListener(ApiClient.ConnectionListener callbacks) {
		return this.gmsClient.removeConnectionListener(callbacks);
	}

	@Override
	public void connect() {
		resetRetries();
		disconnectWithReason(-1);
	}

	@Override
	public void queueListener(ApiClient.ResultListener failedListener) {
		this.gmsClient.queueListener(failedListener);
	}

	@Override
	public void queueConnectionListener(ApiClient.ConnectionListener callbacks) {
		this.gmsClient.queueConnectionListener(callbacks);
	}

	@Override
	public void reconnect() {
		connect();
		disconnect();
	}

	@Override
	public boolean isConnecting() {
		this.lock.lock();
		try {
			return this.state == 2;
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * An operation with priority 1 survives a reason -1 teardown that happens during state 1.
	 */
	interface PendingOperation<A extends Api.Client> {
		int getPriority();

		void executeWithClient(A client) throws DeadObjectException;

		void addStatusListener(
				PendingOperationListener listener);

		void cancel();

		void failWithStatus(Status status);

		Api.ClientKey<A> getClientKey();

	}

	interface PendingOperationListener {
		void onOperationRemoved(PendingOperation<?> operation);
	}

}
