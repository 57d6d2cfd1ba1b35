/*
 * Default RequestFactory installed by ResourceManager.getInstance. Each load, prefetch or refresh
 * gets a new ContainerLoadRequest built from exactly the arguments passed in.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Looper;

final class DefaultRequestFactory implements ResourceManager.RequestFactory {
    DefaultRequestFactory() {
    }

    @Override
    public ContainerLoadRequest create(Context context, ResourceManager resourceManager, Looper looper, String containerId, int cacheControl, ObfuscatedString config) {
        return new ContainerLoadRequest(context, resourceManager, looper, containerId, cacheControl, config);
    }
}
