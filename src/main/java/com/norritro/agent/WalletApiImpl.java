/*
 * Empty class that implements Marker and declares no members of its own.
 */
package com.norritro.agent;

public class WalletApiImpl implements Marker {
}
