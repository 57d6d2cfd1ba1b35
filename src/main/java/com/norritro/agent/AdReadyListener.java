/*
 * Deprecated StateListener that adds one onReady callback.
 */
package com.norritro.agent;

@Deprecated
public interface AdReadyListener extends StateListener {

  void onReady();
}
