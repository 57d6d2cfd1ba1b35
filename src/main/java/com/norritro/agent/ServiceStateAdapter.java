/*
 * A ServiceHost listener for event type 4 that starts the host's controller and ignores the
 * event's contents.
 */
package com.norritro.agent;

class ServiceStateAdapter implements ServiceHost.ServiceListener {
    final ServiceHost host;

    ServiceStateAdapter(ServiceHost serviceHost) {
        host = serviceHost;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void handle(ServiceEvent event) {
        host.controller.start();
    }
}
