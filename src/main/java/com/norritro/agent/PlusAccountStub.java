package com.norritro.agent;

/**
 * Empty implementation of {@link com.google.android.gms.plus.a}.
 */
public final class PlusAccountStub implements com.google.android.gms.plus.a {
}
