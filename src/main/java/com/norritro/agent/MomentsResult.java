/*
 * Holds the Status of a moments load together with the operation that produced it. getStatus is
 * the only accessor that returns stored data: release does nothing, and the buffer and both string
 * accessors return null.
 */
package com.norritro.agent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Moments;
import com.google.android.gms.plus.model.moments.MomentBuffer;

class MomentsResult implements Moments.LoadMomentsResult {
    final MomentsImpl.MomentsLoadOperation operation;
    final Status status;

    MomentsResult(MomentsImpl.MomentsLoadOperation momentsLoadOperation, Status status) {
        this.operation = momentsLoadOperation;
        this.status = status;
    }

    public void release() {
    }

    public String ᐝ() {
        return null;
    }

    public String h_() {
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    /**
     * This always returns null, so callers must check it before reading moments.
     */
    public MomentBuffer getMomentBuffer() {
        return null;
    }
}
