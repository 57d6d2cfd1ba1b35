/*
 * Relays each `sendData(name, value)` call to the wrapped `ResultCallback2` as `onResult(name,
 * value)`.
 */
package com.norritro.agent;

public final class ForwardingCallback extends AgentService2.AgentServiceStub {
   private final ResultCallback2 delegate;

   public ForwardingCallback(ResultCallback2 delegate) {
      this.delegate = delegate;
   }

   @Override
   public void sendData(String name, String value) {
      this.delegate.onResult(name, value);
   }
}
