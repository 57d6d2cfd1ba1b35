/*
 * Stand-in for Play services' Plus moment buffer (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus.model.moments;

public final class MomentBuffer {
}
