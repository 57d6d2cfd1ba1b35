/*
 * Stand-in for Play services' Plus item scope model (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus.model.moments;

public interface ItemScope {
}
