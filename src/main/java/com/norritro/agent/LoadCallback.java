package com.norritro.agent;

/**
 * Hears how a load from a source went.
 */
interface LoadCallback<T> {
    enum LoadStatus { NOT_AVAILABLE, IO_ERROR }

    void onLoadStarted();

    void onLoaded(T result);

    void onFailure(LoadStatus status);
}
