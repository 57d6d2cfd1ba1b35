/*
 * Checked exception for agent failures, offering the three standard Exception constructors:
 * message, message with cause, and cause alone.
 */
package com.norritro.agent;

public class AgentException10 extends Exception {
   private static final long serialVersionUID = 1196077227958176899L;

   public AgentException10(String detailMessage) {
      super(detailMessage);
   }

   public AgentException10(String detailMessage, Throwable throwable) {
      super(detailMessage, throwable);
   }

   public AgentException10(Throwable throwable) {
      super(throwable);
   }
}
