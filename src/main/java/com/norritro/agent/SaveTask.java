package com.norritro.agent;

/**
 * This holds one message for saveToDisk, and its boolean result is dropped.
 */
class SaveTask implements Runnable {

  final CachedResourceLoader loader;
  final ProfileProtos.ProfileMessage config;

  SaveTask(CachedResourceLoader loader, ProfileProtos.ProfileMessage config) {
    this.loader = loader;
    this.config = config;
  }

  @Override public void run() {
    loader.saveToDisk(config);
  }
}
