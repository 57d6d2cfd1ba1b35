/*
 * Single-method target that receives text messages through emit.
 */
package com.norritro.agent;

public interface MessageSink {

  void emit(String message);

}
