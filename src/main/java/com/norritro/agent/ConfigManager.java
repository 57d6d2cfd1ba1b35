package com.norritro.agent;

/**
 * Namespace of the container sources.
 */
interface ConfigManager {

    /** Where a container comes from besides the server: the disk cache and a raw resource. */
    interface ConfigSource {
        ConfigParser.ConfigResult loadRawResource(int id);

        void scheduleLoad();

        void scheduleSave(ProfileMessages.ProfileMessage config);

        void setListener(LoadCallback<ProfileMessages.ProfileMessage> listener);

        void shutdown();
    }
}
