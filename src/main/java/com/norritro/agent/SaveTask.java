/*
 * Runnable queued by scheduleSave that writes its captured config through the loader, ignoring
 * whether saving succeeded.
 */
package com.norritro.agent;

class SaveTask implements Runnable {

  final CachedResourceLoader loader;
  final ProfileMessages.ProfileMessage config;

  SaveTask(CachedResourceLoader loader, ProfileMessages.ProfileMessage config) {
    this.loader = loader;
    this.config = config;
  }

  @Override public void run() {
    loader.saveToDisk(config);
  }
}
