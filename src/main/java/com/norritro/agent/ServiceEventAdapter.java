/*
 * A ServiceHost listener for event type 5 that stops the host's controller and ignores the event's
 * contents.
 */
package com.norritro.agent;

class ServiceEventAdapter implements ServiceHost.ServiceListener {
    final ServiceHost host;

    ServiceEventAdapter(ServiceHost serviceHost) {
        host = serviceHost;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void handle(ServiceEvent event) {
        host.controller.stop();
    }
}
