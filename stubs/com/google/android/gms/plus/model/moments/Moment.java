/*
 * Stand-in for Play services' Plus moment model (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus.model.moments;

public interface Moment {
}
