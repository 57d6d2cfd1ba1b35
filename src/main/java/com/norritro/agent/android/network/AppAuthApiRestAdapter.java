/*
 * Subclass adding no members, so it offers only AbsBaseRestAdapter's inherited static helpers.
 */
package com.norritro.agent.android.network;

public class AppAuthApiRestAdapter extends AbsBaseRestAdapter {}
