package com.norritro.agent;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;

/** The calls that an ApiClient runs on its clients, and what takes their results. */
public final class PendingResults {

    private PendingResults() {
    }

    /** Takes a call's result. */
    public interface ResultAcceptor<R> {
        void accept(R result);
    }

    /**
     * One call on the client under its key: doExecute asks the client, which hands the answer to
     * accept; a failure gives createFailureResult's answer. The first result counts, wakes await and
     * tells the removal listener.
     */
    public abstract static class ApiPendingResult<R extends Result, A extends Api.Client>
            implements PendingResult<R>, ResultAcceptor<R>, ApiManagerImpl.PendingOperation<A> {

        /** The status of a call cancelled by a teardown. */
        static final int CANCELED = 16;

        private final Api.ClientKey<A> clientKey;
        private final CountDownLatch done = new CountDownLatch(1);
        private R result;
        private ApiManagerImpl.PendingOperationListener removalListener;

        protected ApiPendingResult(Api.ClientKey<A> clientKey) {
            this.clientKey = clientKey;
        }

        protected abstract void doExecute(A client) throws RemoteException;

        public abstract Result createFailureResult(Status status);

        @Override
        public final R await() {
            try {
                this.done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                failWithStatus(new Status(15));
            }
            synchronized (this) {
                return this.result;
            }
        }

        @Override
        public void accept(R result) {
            ApiManagerImpl.PendingOperationListener listener;
            synchronized (this) {
                if (this.done.getCount() == 0) {
                    return;
                }
                this.result = result;
                this.done.countDown();
                listener = this.removalListener;
            }
            if (listener != null) {
                listener.onOperationRemoved(this);
            }
        }

        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public final void executeWithClient(A client) throws DeadObjectException {
            try {
                doExecute(client);
            } catch (DeadObjectException e) {
                failWithStatus(new Status(8));
                throw e;
            } catch (RemoteException e) {
                failWithStatus(new Status(8));
            }
        }

        @Override
        public void addStatusListener(ApiManagerImpl.PendingOperationListener listener) {
            boolean finished;
            synchronized (this) {
                this.removalListener = listener;
                finished = this.done.getCount() == 0;
            }
            if (finished) {
                listener.onOperationRemoved(this);
            }
        }

        @Override
        public void cancel() {
            failWithStatus(new Status(CANCELED));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void failWithStatus(Status status) {
            accept((R) createFailureResult(status));
        }

        @Override
        public Api.ClientKey<A> getClientKey() {
            return this.clientKey;
        }
    }
}
