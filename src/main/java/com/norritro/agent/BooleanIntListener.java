/*
 * Callback contract with three events, each reporting a boolean flag and an integer.
 */
package com.norritro.agent;

public interface BooleanIntListener {
   void onStateChanged(boolean flag, int value);

   void onProgress(boolean flag, int value);

   void onComplete(boolean flag, int value);
}
