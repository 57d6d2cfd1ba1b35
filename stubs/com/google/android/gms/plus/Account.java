/*
 * Stand-in for Play services' Plus Account API (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus;

public interface Account {
}
