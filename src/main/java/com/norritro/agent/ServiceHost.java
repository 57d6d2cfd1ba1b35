package com.norritro.agent;

import android.util.SparseArray;

/**
 * Hands an overlay's lifecycle events to the listener registered for their type: 4 starts the
 * overlay's controller, 5 stops it.
 */
final class ServiceHost {
    final AdOverlayController controller;
    private final SparseArray<ServiceListener> listeners = new SparseArray<ServiceListener>();

    ServiceHost(AdOverlayController controller) {
        this.controller = controller;
        register(new ServiceStateAdapter(this));
        register(new ServiceEventAdapter(this));
    }

    private void register(ServiceListener listener) {
        listeners.put(listener.getType(), listener);
    }

    void dispatch(ServiceEvent event) {
        ServiceListener listener = listeners.get(event.type);
        if (listener != null) {
            listener.handle(event);
        }
    }

    interface ServiceListener {
        int getType();

        void handle(ServiceEvent event);
    }
}
