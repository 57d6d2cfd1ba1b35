/*
 * Lifecycle contract that StartupTask2 uses: initialize is called only while isReady is false.
 */
package com.norritro.agent;

public interface Initializable {

  boolean isReady();

  void release();

  void initialize();

}
