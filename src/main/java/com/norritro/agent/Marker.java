/*
 * Empty interface with no methods or constants; implementing it adds only a type.
 */
package com.norritro.agent;

public abstract interface Marker
{
}
