package com.norritro.agent;

import com.google.android.gms.common.data.DataHolder;

/** A DataCallback that ignores every answer; listeners override the ones they wait for. */
public class EmptyResultCallbackAdapter extends DataCallback.DataCallbackStub {

    @Override
    public void onComplete() {
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void onProgress(int status, int index) {
    }

    @Override
    public void onDataReady(int status, DataHolder data) {
    }

    @Override
    public void onData(DataHolder data) {
    }
}
