/*
 * Stand-in for Play services' Plus person buffer (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus.model.people;

public final class PersonBuffer {
}
