/*
 * Runs the loader's disk load when executed on its worker thread.
 */
package com.norritro.agent;

class LoadTask implements Runnable {

  final CachedResourceLoader loader;

  LoadTask(CachedResourceLoader loader) {
    this.loader = loader;
  }

  @Override public void run() {
    loader.loadFromDisk();
  }
}
