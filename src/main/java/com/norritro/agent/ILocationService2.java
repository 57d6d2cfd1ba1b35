package com.norritro.agent;

import android.os.IInterface;

/**
 * The location service's binder interface, as LocalizedFormatter2's client holds it.
 */
public interface ILocationService2 extends IInterface {
}
