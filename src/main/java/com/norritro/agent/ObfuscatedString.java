package com.norritro.agent;

/**
 * Carried by every container load request; nothing reads it.
 */
final class ObfuscatedString {
}
