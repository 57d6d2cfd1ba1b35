package com.norritro.agent;

/**
 * The device state of a provider's crash report: disk and memory figures, battery, orientation.
 */
class CacheSettings {
    final long expiresAt;
    final long sizeBytes;
    final long createdAt;
    final long lastAccess;
    final int version;
    final int flags;
    final boolean compressed;
    final int maxSize;

    CacheSettings(long expiresAt, long sizeBytes, long createdAt, long lastAccess, int version, int flags,
            boolean compressed, int maxSize) {
        this.expiresAt = expiresAt;
        this.sizeBytes = sizeBytes;
        this.createdAt = createdAt;
        this.lastAccess = lastAccess;
        this.version = version;
        this.flags = flags;
        this.compressed = compressed;
        this.maxSize = maxSize;
    }
}
