/*
 * Empty class that implements FragmentApi and declares no members of its own.
 */
package com.norritro.agent;

public class WalletFragmentApiImpl implements FragmentApi {
}
