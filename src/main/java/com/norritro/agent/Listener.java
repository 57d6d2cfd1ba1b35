/*
 * Callback contract with start, stop, progress and completion hooks; a subclass must implement all
 * four.
 */
package com.norritro.agent;

abstract class Listener {
    abstract void onComplete(boolean success);

    abstract void onProgress(int progress);

    abstract void onStart();

    abstract void onStop();
}
