package com.norritro.agent;

/**
 * A banner's media listener (BannerContainer.setMediaListener); RegistryService carries it to the
 * ad manager.
 */
public interface MediaListener {
}
