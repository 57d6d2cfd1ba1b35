/*
 * Stand-in for a Play services Plus account marker (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus;

public interface a {
}
