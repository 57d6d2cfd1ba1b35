/*
 * Holds the keys, flags, package names and user-facing text that the agent's screens, preferences
 * and actions share, plus one computed array. Nearly every member is a compile-time constant.
 * CERT_STRINGS_TO_CHECK is the exception: it is built during class initialization by decodeString,
 * which rebuilds each string from a start value and a run of byte deltas in encodedStrings. Static
 * initializers run in text order, so the table must be filled before the array that reads it.
 * stringKey, DISABLE_VPN_MONITOR and IDCOUNT are non-final, so they are process-wide state that
 * any caller can change.
 */
package com.norritro.agent.android.ui;

public class BBMisc {

    /**
     * Signed byte table that decodeString reads. Some entries are used as arguments, such as the
     * start value and length for each CERT_STRINGS_TO_CHECK entry, and the rest are consumed as
     * deltas. Entries are addressed by absolute position, so inserting or removing a value shifts
     * every later position and changes each string decoded from there on. It must stay declared
     * above CERT_STRINGS_TO_CHECK, because reading encodedStrings[2413] before the array is
     * assigned would throw NullPointerException during class initialization.
     */
    private static final byte[] encodedStrings = {7, 75, -22, 41, 0, 4, 23, -6, -8, 19, 10, -11, 19, 19, -22, 8, 19, 8, 16, 18, -6,
            12, 0, 7, -9, 14, 24, -24, 21, 6, 30, 20, 6, -12, 12, 4, -63, 76, 18, 3, 4, -71, 40, 48, 15, -10, 3, 19, 15,
            1, 10, 18, -24, 8, 6, 8, 17, 10, -9, 5, 2, 16, 24, -7, -7, 8, 8, 1, 33, -19, 12, 9, 14, 14, -20, 15, 10, 3,
            3, 6, 15, 10, 3, 3, 6, -3, 18, 5, -2, 16, -5, 15, -4, 11, 11, -1, 8, 23, -5, 12, 5, 23, -12, -3, 15, 24, -9,
            -9, 24, 6, -10, 18, -5, 7, 24, 15, 12, -78, 76, 18, 3, 4, -71, 71, -59, 40, 48, 15, -10, 3, 19, 15, -82, 57,
            24, 4, 24, 3, -7, 5, -62, 42, 39, 23, -7, 0, 8, 34, -1, 2, 24, -8, -63, 75, 15, 12, -9, 19, -76, 95, -4, 12,
            3, -76, 39, 40, 23, -5, 19, -11, -12, 44, -5, -5, -61, 86, -9, 24, 6, 10, -2, 9, -8, -48, 14, 6, -2, 11, -1,
            32, -24, 26, 5, -6, 29, -24, 21, 6, 8, 3, 13, -11, 5, 18, 4, -57, 68, 1, 4, -49, 61, 14, -6, 14, 9, 18, 4,
            -57, 58, 16, 15, -10, 3, 19, 15, -68, 57, 12, 4, 15, 12, -64, 57, 19, -4, 20, 3, 0, 1, 17, 14, -3, 4, 9, -8,
            9, 11, 11, -1, 7, -13, 25, -9, 18, 4, -57, 64, 18, -11, -47, 57, 19, -4, 20, 3, 0, 1, -48, 69, -6, 14, 9,
            22, 5, -6, 20, 1, 2, 0, 15, 8, 19, 8, 17, -22, 4, 36, -22, 8, 19, 8, 17, -40, 8, 19, 8, 17, -22, 4, 36, -22,
            8, 19, 8, 17, -39, 8, 23, -5, 12, 5, 23, -4, -1, 3, 9, 7, 14, -3, 8, 19, 8, 17, -4, 4, -8, 19, 19, -22, 8,
            19, 8, -2, 5, 11, 18, -2, -3, 15, 12, -4, 10, 14, -3, -5, 25, 1, 9, -11, 19, 7, -4, 12, 5, -12, 18, 5, 25,
            -20, 15, 10, 3, 3, 6, 25, -22, 8, 19, 8, -10, 3, 25, -13, 36, -4, 3, 0, 8, 23, -5, 12, 5, 4, 3, 16, 7, 5,
            -8, 21, 6, -5, 11, -1, 18, 25, -19, 23, -9, 24, 6, 10, -2, 9, -8, 25, -19, 26, -8, 21, -15, 26, 12, 0, -14,
            23, -1, 11, 17, 4, -6, 14, 11, 41, 11, -7, 17, 3, 23, -11, 11, -1, -65, 75, 15, 10, 3, 3, 6, 7, -2, 15, 12,
            26, 5, -6, 14, -9, 24, 6, 6, -8, 21, 6, -5, 11, -1, 18, 26, 5, -6, 29, -5, 1, 2, 0, 15, 23, -4, -1, -3, 15,
            10, 3, 3, 6, 8, 23, -5, 12, 5, 23, -20, 19, 6, 3, 9, 19, -12, -2, 20, 6, -12, 12, 4, 16, 15, -10, 3, 19, 15,
            8, 3, -6, 8, 20, 6, -4, 11, -1, 30, -24, 8, 23, -5, 12, 5, 23, -24, 21, 6, 21, -16, 11, 11, 7, -13, 17, 6,
            25, -9, -9, 8, 14, -4, 12, 4, 15, -7, 18, -2, 11, 11, 7, -13, 17, 6, -7, 26, 12, 0, 7, -9, 14, -8, 10, 8,
            19, 8, 5, 25, 2, 4, -11, 36, -9, -9, 24, 6, 10, -2, 9, -8, 33, -9, 5, 3, 3, 0, 28, -5, 24, 7, 8, -15, 17, 3,
            1, 11, 11, -7, 21, 6, -7, 11, 3, 4, 14, 14, 8, -2, 16, 2, -8, 26, 5, -6, 18, 6, 2, -48, -5, 6, 57, 16, 15,
            -10, 3, 19, 15, -68, 59, 18, 4, -56, 71, 8, -3, 19, -15, 8, 28, -6, 16, -3, 3, 20, 5, -5, 13, 7, 6, -5, 22,
            3, 0, -7, 14, 8, 13, -7, 11, -1, 8, 3, -6, 8, 20, 6, -4, 11, -1, 30, -24, 8, 23, -5, 12, 5, 23, -2, -16, 14,
            17, 15, 10, 3, 3, 6, -1, 5, 26, 5, -6, 29, -5, 1, 2, 0, 15, 8, 19, 8, 17, -5, 11, -3, -5, 24, 3, 6, -7, 15,
            12, 17, -22, 18, 4, 6, -6, 19, -4, 33, -4, 6, -6, 1, 25, 18, 10, -10, 20, 7, -5, 11, -1, -65, 54, 34, -5,
            30, -83, 57, 39, 1, 9, -7, -63, 39, 40, 6, 8, 20, 6, 2, 16, 24, -7, -7, 8, 8, 1, 33, -19, 12, 9, 14, 1, 14,
            9, 15, 3, -7, -12, 39, -9, 17, -54, 1, 14, 9, 15, 3, -7, -12, 39, -9, 17, -55, 1, 14, 9, 15, 3, -7, -12, 39,
            -9, 17, -56, 1, 14, 9, 15, 3, -7, -12, 39, -9, 17, -57, 34, -1, 2, 24, -8, -63, 75, 15, 12, -9, 19, -76, 95,
            -4, 12, 3, -76, 50, 41, -6, 4, 17, -70, 71, 26, 5, -6, -66, 86, -9, 24, 6, 10, -2, 9, -8, -48, 28, -16, 14,
            17, -5, 11, -1, -65, 95, -4, 12, 3, -76, 79, 11, 8, 11, 5, -64, 15, 10, 3, 3, 6, 7, -2, 21, -6, 13, -5, 15,
            10, 3, 3, 6, 3, 11, -1, 7, 11, -5, 3, 25, 12, -16, 1, 7, 1, 6, 7, 15, 25, -19, 9, 19, -5, 27, 8, 23, -5, 12,
            5, 23, -24, 26, 5, -6, 16, -7, 18, 10, -10, 20, 7, 8, 3, -6, 8, 20, 6, -4, 11, -1, 30, -2, -9, 7, 0, 11, 29,
            -24, 8, 23, -5, 12, 5, 8, 19, 8, 17, -9, 11, -13, 35, -22, 8, 19, 8, 1, 14, 9, 15, 3, -7, -1, 9, -5, 2, 26,
            4, -8, 19, 25, 2, 24, -81, 50, 35, 0, 8, 15, 11, -8, -63, 39, 44, 17, -7, 6, 14, -2, 15, 12, 25, 2, 4, -11,
            36, -9, -9, 24, 6, 10, -2, 9, -8, 33, -6, 8, -9, 6, -6, 19, -7, 12, 4, 5, 8, 12, 9, 14, 8, 23, -5, 12, 5,
            23, -12, -3, 15, 24, -7, -7, 14, 8, 13, -11, 32, -9, 8, 3, -3, 9, 9, -1, 0, 4, -9, 31, -17, 26, 5, -6, -3,
            23, -9, 24, 6, 7, 3, 25, -8, 15, -1, 11, 8, 19, 8, 17, -22, 4, 36, -23, 5, 24, -8, 36, 15, -3, 19, -11, 25,
            -5, 11, -1, -65, 91, 4, -8, 19, -76, 73, 21, -7, 5, 7, 15, 12, -5, -2, 17, 13, 34, -1, 2, 24, -8, -63, 75,
            15, 12, -9, 19, -76, 95, -4, 12, 3, -76, 39, 40, 23, -5, 19, -11, -12, 44, -5, -5, -61, 73, 21, -7, 5, 7,
            15, 12, -5, -2, 17, 13, -63, -1, 9, -5, 2, 21, 13, -2, 9, -8, 15, 10, 3, 3, 6, 14, -5, 10, -2, 20, 7, -13,
            18, 9, 48, 15, -10, 3, 19, 15, -82, 79, 16, -77, 88, -7, 18, 10, -10, 20, 7, -5, 11, -1, -65, 71, 8, 6, 8,
            20, 6, -77, 90, 1, -73, 95, -4, 12, 3, -76, 45, 46, 6, -2, 11, -1, -63, 71, 8, 6, 18, 12, -1, 12, -78, 79,
            11, -72, 85, 9, -8, 7, 19, -76, 90, 1, -73, 74, 17, 14, -3, 4, 9, -8, 9, -62, 71, 19, -4, -62, 89, -8, 4,
            24, 3, -7, -63, 90, -6, 7, 16, -77, 71, 21, 6, -60, -8, 40, 48, 15, -10, 3, 19, 15, -82, 93, -8, 9, 6, -70,
            72, 9, -63, 91, -1, -7, 7, 16, -1, -63, 90, 1, -73, 74, 7, 13, 3, 19, -11, 19, -76, 95, -4, 12, -79, 90, -6,
            3, -63, 88, -7, 18, 10, -10, 20, 7, -9, 5, -62, 71, 21, 6, 2, 3, 0, 4, 25, -5, 12, 5, -72, 91, -1, 4, -1,
            20, 6, -77, 95, -4, 12, -79, 71, 17, 6, 9, 14, -81, 71, 8, 6, 8, 20, 6, -63, 8, 23, -5, 12, 5, 23, -12, -3,
            15, 11, -7, 18, 10, -10, 20, 7, 25, -19, 28, 4, -8, 19, 2, -7, 18, -2, 11, -3, -5, 32, -5, 1, 10, 4, 23, -7,
            -31, 40, 16, 15, -10, 3, 19, 15, -68, 59, 18, 4, 9, -6, 14, 4, 11, 11, 7, -13, 17, 6, 11, 10, -10, 22, -10,
            25, 2, 24, -81, 54, 40, -3, 19, -15, 8, 28, -83, 39, 44, 17, -7, 6, 14, -2, 15, 12, 8, 23, -5, 12, 5, 23,
            -12, -3, 15, 24, -20, 2, 24, 25, 18, 10, -10, 20, 7, -5, 11, -1, -65, 75, 15, 10, 3, 3, 6, 7, -2, 15, 12,
            -78, 76, 18, 3, 4, -71, 40, 48, 15, -10, 3, 19, 15, 2, -3, 20, 9, -16, 23, -7, -50, 73, -9, 8, 14, -4, 12,
            4, 26, 5, -6, 18, 11, -3, -5, 11, 11, 7, -13, 17, 6, 3, 11, -1, 8, 23, -5, 12, 5, 23, -12, -3, 15, 24, -16,
            11, 11, 7, -13, 17, 6, 25, -24, 21, 6, 1, 17, 13, -8, 21, -3, 6, 8, -7, 18, -2, 25, 2, 4, -11, 36, -4, 4,
            -8, 19, 4, -9, 24, 6, -9, 17, 4, -6, 14, 11, 8, 3, -6, 8, 20, 6, -4, 11, -1, 8, 23, -5, 12, 5, 23, -24, 21,
            6, 6, -5, 15, -4, 11, 11, 11, 7, -13, 17, 6, 8, 23, -5, 12, 5, 23, -12, -3, 15, 24, -22, 8, 19, 8, 5, -8,
            13, -1, 4, 23, 17, -22, 8, 19, 8, 17, -24, 8, 23, -5, 19, -7, 17, 11, 8, -7, 7, 31, -10, 14, -3, -3, 19, 7,
            -5, 7, 13, 26, 5, -6, 13, 9, -3, 23, -19, 25, -5, 12, 5, 23, -4, 3, 0, -8, 19, 10, -11, 19, -23, 35, 0, 11,
            -3, -5, -7, 14, 8, 13, -11, 0, 30, 1, -11, 21, 6, -5, 5, 1, 8, 21, 6, 9, 2, 16, 24, -7, -7, 8, 8, 1, 33,
            -19, 12, 9, 14, 14, -11, 7, 9, 1, -6, 17, 2, 16, 12, -8, 21, 6, -5, 11, -1, 18, -8, 4, 4, 21, 6, 9, 8, 23,
            -5, 12, 5, 23, -24, 21, 6, 8, -7, 2, 17, 3, 11, 11, 7, -13, 17, 6, 25, -19, 23, -1, 11, 3, -5, 4, 34, -24,
            26, 5, -6, 29, -5, 11, -3, -5, 24, 15, -4, 11, 11, -1, -65, 75, 15, 10, 3, 3, 6, 7, -2, 15, 12, -78, 79, 11,
            -2, 15, -73, 90, 1, -73, 40, 48, 15, -10, 3, 19, 15, 18, 6, 2, -48, -5, 6, 57, 16, 15, -10, 3, 19, 15, -68,
            59, 18, 4, -56, 75, 1, 10, 8, 23, -5, 12, 5, 23, -12, -3, 15, 24, -2, -8, 3, 9, 13, 1, 4, 9, 14, 60, -16,
            14, 17, -5, 11, -1, -65, 43, 47, 10, 3, 3, 6, 7, -2, 15, 12, -78, 79, 11, -72, 40, 48, 15, -10, 3, 19, 15,
            -8, 13, 0, 22, -63, -9, 8, 14, -4, 12, 4, 15, -7, 18, -2, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19,
            -4, 20, 3, 0, 1, -48, 63, 18, -7, 8, 23, -5, 12, 5, 23, -12, -3, 15, 24, -3, 0, 4, 22, 5, -6, 20, 1, 2, 0,
            15, 11, -8, 20, 6, -4, 12, 5, -5, 18, 6, 2, 4, 2, 21, 6, 6, -9, 24, 6, -10, 18, -5, 7, 17, 5, 3, 3, 0, 28,
            -16, 18, 5, -2, 9, 4, -25, 23, -7, 0, 19, -9, 24, 6, -10, 18, -5, 7, 32, 21, -35, 24, 14, 23, -27, 3, 3, 0,
            60, 0, 4, -9, 31, -17, 26, 5, -6, -3, 21, -7, 18, -2, 19, -4, 20, 3, 0, 1, -49, 64, 4, 19, 1, -6, 19, 17,
            -71, -6, 85, -44, 42, 19, -4, 20, 3, 0, 1, -62, 88, -7, 20, -8, 2, 23, -9, 11, -66, 77, 17, 3, 12, 1, -62,
            -6, 82, -41, 44, 18, 3, 9, -2, 13, -3, 10, 0, 6, 23, -7, 32, -2, -12, 32, -4, -1, -3, 15, 10, 3, 3, 6, 3,
            11, -1, 2, -18, 39, -9, 17, -56, 11, 1, 17, -5, -2, 17, 3, 23, -15, 5, 2, -18, 39, -9, 17, -55, 6, 6, 16,
            12, -12, 9, 2, -18, 39, -9, 17, -57, 2, -18, 39, -9, 17, -54, 8, 19, 8, 17, -9, -25, 7, 0, 4, 11, -8, 21, 6,
            -5, 11, -1, 18, 8, 23, -5, 12, 5, 23, -12, -3, 15, 24, -2, -8, 3, 9, 8, 19, 8, 17, -7, -7, 8, 3, -5, 4, 12,
            -2, 17, 25, -24, 8, 23, -5, 12, 5, 51, 6, 3, 9, -76, 51, 30, 20, 6, -12, 12, 4, 16, 18, -9, 5, 3, 3, 0, 28,
            12, -6, -8, 19, 10, -7, 0, 8, 32, -7, 9, -1, 6, 1, 11, -1, 9, -5, -51, 75, 7, 4, 3, 5, -1, 18, 10, -16, 19,
            -58, 57, 19, -4, 20, 3, 0, 1, -48, 77, -6, -53, 46, 32, 4, -24, 40, 3, -3, 9, 9, -1, -22, 43, 12, -9, 15,
            12, -27, 24, 19, 10, -7, 0, 8, -1, 5, -6, 19, -7, 12, 4, 5, 8, 12, 9, 14, 16, 14, 17, -5, 11, -1, -65, 85,
            5, -72, 41, 50, 5, -2, 9, 15, 1, -6, 25, -5, 12, 5, 34, -1, 2, 24, -8, -63, 75, 15, 12, -9, 19, -76, 95, -4,
            12, 3, -76, 50, 41, -6, 4, 17, -70, 71, 26, 5, -6, -66, 73, 21, -7, 5, 7, 15, 12, -5, -2, 17, 13, -63, 28,
            12, 3, -76, 71, 25, 6, -9, 15, 12, -5, 12, 5, -72, 79, 16, -77, 88, -7, 18, 10, -6, 15, -7, 5, 14, 6, -2,
            11, -1, 32, -24, 26, 5, -6, 29, -7, -7, 18, 11, -3, -5, 32, -6, -8, 21, 17, -12, -6, 23, -1, 0, 21, -5, 15,
            -4, 11, 11, -1, 12, -3, 15, 7, 4, 7, 16, 15, -10, 3, 19, 15, -68, 62, 5, 2, 25, 7, 3, -7, -49, 78, 0, 4,
            -58, 65, 1, 25, 2, 24, -81, 58, 23, 19, 1, 12, -77, 85, -3, -64, 57, 24, 19, 10, -7, 0, 8, 8, -7, 17, -9,
            23, -7, 32, -19, 15, 9, 19, -20, 15, 10, 3, 3, 6, 49, 4, -6, 14, 11, -12, -1, 36, -8, 19, 2, -7, 18, -2,
            -37, -42, 36, 67, -49, 63, -51, -8, 73, 18, 4, 9, -9, 19, 17, -23, 31, 4, -8, 19, -44, 41, 18, 4, 9, -9, 19,
            17, -69, 59, 18, 4, -62, 17, 4, -6, 14, 11, 1, 1, 47, 10, 3, 3, 6, 3, 11, -1, -65, 79, 11, -72, 40, 48, 15,
            -10, 3, 19, 15, 8, 19, 8, 17, -7, -7, 8, 30, -11, -7, 18, -2, 18, 4, 9, -9, 19, 17, -10, 1, 26, 5, 1, 22,
            -9, 8, 3, -6, 8, 20, 6, 8, 23, -5, 12, 5, 23, -12, -3, 15, 24, -4, -1, 1, 11, 11, 7, -13, 17, 6, 25, -24,
            21, 6, 21, 6, 6, -9, 24, 6, -10, 18, -5, 7, 17, 5, 3, 3, 0, 28, -16, 18, 5, -2, 9, 4, 30, -10, 3, -2, 40, 6,
            8, 17, 10, 11, 3, 4, 14, 4, 11, -19, 35, 0, 4, 9, -10, 18, 9, 6, 9, 1, 10, -9, 5, 14, 6, -2, 11, -1, 32,
            -24, 26, 5, -6, 29, -5, 1, 2, 0, 15, 18, 4, -57, 58, 16, 15, -10, 3, 19, 15, -68, 61, 25, 2, -9, 19, 2, -7,
            17, -56, 78, 0, 4, -58, 58, 16, 15, -10, 20, 10, -16, 19, 25, -19, 9, 25, 5, 6, 1, 5, -9, 9, 22, 3, 14, 2,
            -8, 19, 7, 11, -5, 3, 25, -32, 39, -13, 25, -9, 8, 3, -6, 8, 20, 6, -4, 11, -1, 30, -24, 8, 23, -5, 12, 5,
            23, -24, 21, 6, 21, -16, 11, 11, 7, -13, 17, 6, 25, -9, -9, 25, -6, 11, -7, 21, 6, -7, 18, -5, 7, 4, 11, 3,
            4, 14, 4, 11, -1, 13, -3, 25, 2, 18, 4, -57, 58, 16, 15, -10, 3, 19, 15, -68, 61, 25, 2, -9, 19, 2, -7, 17,
            -56, 69, -3, 15, -57, 75, -12, 18, 12, 8, -1, -1, 18, -8, 19, 10, -7, 0, 8, 8, 23, -5, 12, 5, 23, -3, -11,
            19, -3, 3, 25, 12, -24, 21, 6, -1, 11, 11, 7, -13, 17, 6, 25, -19, 12, -5, 12, 23, 19, 1, 12, -77, 85, -3,
            -64, 57, 24, 19, 10, -7, 0, 8, 25, -19, 8, 26, 5, -6, 18, -13, 23, -5, 4, 21, 25, -19, 27, -5, 17, -2, -1,
            26, 5, -6, 19, 4, -8, 19, 7, -8, 21, 6, -5, 11, -1, 18, 0, 4, -9, 14, 0, 25, -9, 24, -16, 30, 8, 23, -5, 12,
            5, 23, -12, -3, 15, 24, -20, 14, -6, 14, 9, 8, 19, 8, 17, -22, 4, 36, -22, 18, 12, -1, 12, 14, 6, -2, 11,
            -1, 32, -24, 19, -4, 20, 3, 0, 1, 33, -16, 1, 61, -83, 73, 15, 3, 0, 14, 4, 11, -1, -65, 72, 9, 13, 9, 14,
            -81, 95, -4, 12, -79, 78, -1, 27, -11, -63, 88, -7, 2, 9, -62, 71, 19, -4, -62, 71, 12, 17, -7, 6, -63, 90,
            1, -95, 28, 85, 12, 3, -76, 50, 35, 0, 8, 15, 11, -8, -63, 39, 44, 17, -7, 6, 14, -2, 15, 12, -78, 71, 19,
            -4, -62, 54, 40, -3, 19, -15, 8, 28, -83, 54, 37, 3, 3, 0, 28, 8, 19, 8, 17, -9, -25, 7, 51, -9, -9, 24, 6,
            24, 3, 6, -7, 15, 12, 2, 8, 3, -3, 9, 9, -1, 32, -7, -11, 28, -13, 3, 25, -13, 39, 23, -7, 0, 8, -63, 83,
            -6, 19, -7, 12, 4, 5, -62, 72, 29, -83, 40, 48, 15, -10, 3, 19, 15, 8, 23, -5, 12, 5, 23, -24, 21, 6, -1,
            11, 11, 7, -13, 17, 6, 2, 25, -19, 9, 25, 5, 6, 1, 5, 5, 16, 0, 55, -37, 1, 1, 16, 48, -39, 9, 5, -3, 16,
            -3, 13, 8, 1, 10, 7, 3, 3, 12, 47, -40, 11, 5, 46, -33, 5, 1, 12, 48, -42, 12, 5, 49, -36, 5, 49, -36, 47,
            -40, 11, 2, 49, 14, -6, 14, 9, -5, 9, 6, 20, -10, 6, 26, 5, 1, 8, 19, 8, 17, -9, 8, -3, 19, 15, -14, 0, 26,
            8, 3, -6, 8, 20, 6, -4, 11, -1, 30, -24, 8, 23, -5, 12, 5, 23, -2, -16, 14, 17, 17, -9, 8, -7, 23, 15, 10,
            3, 3, 6, 7, -2, 15, 12, 17, -24, 26, 5, -6, 18, 11, -3, -5, 11, -7, 21, 6, 13, -16, 14, 17, -5, 11, -1, 5,
            15, 9, 10, -15, 17, 3, 1, 3, 25, -5, 12, 5, -5, 11, 3, 4, 14, 14, 8, -2, 25, -19, 21, -3, 25, 2, 1, 14, -1
    };
    private static int stringKey = 37;

    /**
     * Built when the class initializes, by two decodeString calls whose start and length come from
     * table entries. Code elsewhere that only reads compile-time String constants of this class
     * gets inlined copies, so it does not trigger initialization. The first use of this array or
     * of a method does. An index outside the table fails as ArrayIndexOutOfBoundsException, which
     * surfaces as ExceptionInInitializerError and makes the whole class unusable.
     */
    public static final String[] CERT_STRINGS_TO_CHECK = {decodeString(encodedStrings[2413], 490, encodedStrings[59]),
            decodeString(encodedStrings[43], 1966, encodedStrings[817])};

    // Decodes a string stored as a start value followed by running byte deltas.
    private static String decodeString(int start, int offset, int length) {
        // The first output byte is the start value plus 49. For example, a start of 10 gives 59 as
        // the first byte.
        int current = start + 49;
        // The output holds length + 2 bytes. After the array is sized, length drops by one so that
        // it becomes the index of the last byte. For example, a length argument of 3 gives a
        // 5-byte array with last index 4. A length argument of -2 gives an empty array, and the
        // first write then throws. Anything lower throws NegativeArraySizeException.
        length += 2;
        // Deltas are read from offset + 4 onward. With a last index L, the loop reads exactly L of
        // them. For example, with offset 490 and a length argument of 3, L is 4 and entries 494
        // through 497 are read.
        int index = offset + 4;
        // Starts at -1 so that the increment at the top of the loop makes the first write land at
        // index 0.
        int pos = -1;
        byte[] data = encodedStrings;
        byte[] out = new byte[length];
        length--;

        if (data == null) {
            int previous = index;
            index = index + 1;
            current = (previous + current) - 6;
        }
        while (true) {
            pos ++;

            // The cast keeps only the low 8 bits of the running int. For example, a running value
            // of 300 is stored as 44, and 200 is stored as the signed byte -56.
            out[pos] = (byte) current;

            // The check comes after the write and before the next read, so the last byte uses no
            // delta. A one-byte result, from a length argument of -1, reads nothing from the
            // table.
            if (pos == length) {
                // The String(byte[], int) constructor builds each char as the high byte, here 0,
                // combined with the unsigned byte value. So every char falls in the range 0 to
                // 255, and a stored -56 becomes char 200. intern returns the pooled instance, so
                // the result is identical (==) to any equal string literal.
                return new String(out, 0).intern();
            }
            byte b = data[index];
            index ++;
            // Each next byte is the previous running value plus the table delta minus 6. For
            // example, from 59 a delta of 8 gives 61, a further delta of 7 gives 62, and a delta
            // of -63 from 80 gives 11. The running value is kept as an int, and only the stored
            // copy is truncated.
            current = (current + b) - 6;
        }
    }

    /**
     * Final String and primitive fields initialized with literals are compile-time constants that
     * javac copies into every class using them. Changing a value here therefore needs those
     * classes recompiled too. Many key values below simply repeat the field name.
     */
    public static final String TOS_ACCEPTED = "TOS_ACCEPTED";
    /**
     * Flag values are kept as text rather than as booleans. Boolean.parseBoolean ignores case, so
     * "TRUE" parses to true and "FALSE" to false.
     */
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";

    public static final String DDDNTBE = "DDDNTBE";

    public static final String INAPPWAITINGFORVALIDATIONCHECKSUM = "INAPPWAITINGFORVALIDATIONCHECKSUM";
    public static final String LASTVALIDINAPPCHECKSUM = "LASTVALIDINAPPCHECKSUM";
    public static final String INAPPCODECHECKINGNEXT = "INAPPCODECHECKINGNEXT";


    public static final String PREF_SECAPPS = "secapps";

    public static final String EXTRA_SET_FOR_CERTS = "install_system_certs";
    /**
     * The four index constants below cover 0 through 3, so an array sized PAYLOAD_PIECES has
     * exactly one slot for each of them.
     */
    public static final int PAYLOAD_PIECES = 4;
    public static final int PARENT_PAYLOAD_UUID = 0;
    public static final int PARENT_PAYLOAD_IDEN = 1;
    public static final int CHILD_PAYLOAD_UUID = 2;
    public static final int CHILD_PAYLOAD_IDEN = 3;

    public static final int BLUESWAN_APP_PACKAGE_NAME_VC = 4;

    public static final String EXTRA_DOMAIN = "domain";
    public static final String EMAIL_SIGNATURE = "Sent from a Northwind Secured Device";

    /**
     * Final boolean literals are compile-time constants, so javac may drop code guarded by them.
     * Flipping one needs every class that tests it recompiled.
     */
    public static final boolean ENABLE_SAMSUNG_MDM = true;
    public static final boolean ENABLE_ENTERPRISEAUTH = true;

    public static final String AUTO_PROCESS = "AUTO_PROCESS";

    /**
     * Declared as a boxed Boolean rather than a boolean, so it is not a compile-time constant. It
     * is read at run time, and unboxing it on its own would throw only if it were ever null, which
     * a final field set to false never is.
     */
    public static final Boolean ACTION_SHOW_PRIORITY_HIDDEN = false;

    //Type of certificate
    public static final String CERT_TYPE = "CERT_TYPE";
    /**
     * Pairs with CERT_TYPE as a key under the certificate-type comment above. Its value equals its
     * name.
     */
    public static final String CERT_REG = "CERT_REG";

    /**
     * Use the constant rather than retyping the key, since the field name and its string value are
     * spelled differently.
     */
    public static final String VPN_SEVER_CERT = "VPN_SERVER_CERT";

    // Passcode Policy
    public static final String APPPASSCODEPOLICYCONFIG = "APPPASSCODEPOLICYCONFIG";
    public static final String APPPASSCODEPOLICYCONFIG_OLD = "APPPASSCODEPOLICYCONFIG_OLD";

    /**
     * String keys are compared case-sensitively, so this exact mixed-case spelling is what
     * matches.
     */
    public static final String DEVICPASSCODE_NEW_POLICY = "dEVICPASSCODE_nEW_pOLICy";


    /****** SETTINGS ******/
    public static final int TIME_TO_SLEEP_MS = 200;

    /**
     * Held as the plain int 21.
     */
    public static final int MAXSDKVERSION = 21;

    public static final String LOCKINSTALLQUEUE = "LOCKINSTALLQUEUE";
    public static final String THRIFTSHOPPEURL = "THRIFTSHOPPEURL";
    public static final String ISOAUTH = "ISOAUTH";

    public static final String MANAGEDFLOW = "MANAGEDFLOW";
    public static final String UNMANAGEDFLOW = "UNMANAGEDFLOW";

    public static final boolean SAMSUNGPROMPT = false;

    public static final boolean THREADING = true;
    public static final boolean DOWNLOADTHREAD = true;

    public static final boolean IONDOWNLOAD = true;

    /**
     * Held as a long count of hours. Four hours is 14,400,000 milliseconds.
     */
    public static final long EXPIRE_HOURS = 4;

    public static final String GOOGLE_AUTH_APPROVED = "GOOGLE_AUTH_APPROVED";

    public static final boolean DELETECERTP12 = false;


    public static final String PROCESSING_ACTION_WAIT_PREV = "PROCESSING_ACTION_WAIT_PREV";

    public static final boolean REFLECTION = false;

    public static final String PROCESSING_ACTION_WAIT = "PROCESSING_ACTION_WAIT";
    public static final String GOOGLE_AUTH_TOKEN = "GOOGLE_AUTH_TOKEN";
    /**
     * Not final, so any code in the process can change it at run time, and its current value is
     * shared by every reader.
     */
    public static boolean DISABLE_VPN_MONITOR = false;
    public static final String PROCESSING_ACTION_APP_INSTALL_PACKAGENAME = "PROCESSING_ACTION_APP_INSTALL_PACKAGENAME";
    public static final String PROCESSING_ACTION_APP_INSTALL_PATH = "PROCESSING_ACTION_APP_INSTALL_PATH";
    /**
     * Always returns the empty string, whatever the agent's state.
     */
    public static String updateAgentStatus() { return ""; }


    public static final String CERT_CA_BASE = "CERT_CA_BASE";
    public static final String CERT_CA_CERT_1 = "CERT_CA_CERT_1";
    public static final String CERT_CA_CERT_2 = "CERT_CA_CERT_2";
    /**
     * A key like those above it, whose value matches its name. It sits apart from the numbered CA
     * certificate keys.
     */
    public static final String CERT_CA_COUNT = "CERT_CA_COUNT";
    public static final String CERT_USER_CERT = "CERT_USER_CERT";
    public static final String CERT_PUB_CERT = "CERT_PUB_CERT";
    public static final String CERT_PRIV_KEY = "CERT_PRIV_KEY";
    public static final String CERT_P12 = "CERT_P12";
    public static final String CERT_P12_PASS = "CERT_P12_PASS";
    public static final String CERT_REG_NAME = "CERT_REG_NAME";
    /**
     * Sixteen colon-separated lowercase hex pairs, which is the 16-byte size of an MD5 digest. Any
     * digest compared to it as text must use this same separator and letter case.
     */
    public static final String agentReleaseMD5 = "10:4e:50:d7:90:18:59:74:c5:9a:94:d4:9d:9d:c5:6a";

    public static final String IS_SYSTEM_APP = "IS_SYSTEM_APP";
    /**
     * Value equals the name, like the other upper-case keys in this group.
     */
    public static final String IS_POLICY_SERVICE_RUNNING = "IS_POLICY_SERVICE_RUNNING";
    public static final String TYPE = "TYPE";
    public static final String TYPE_SET_MARKET = "TYPE_SET_MARKET";
    public static final String TYPE_TOS = "TYPE_TOS";

    /**
     * Status values are short upper-case words that differ from their field names, so comparisons
     * must use the value, for example "IDLE" rather than "ACTION_STATUS_IDLE".
     */
    public static final String ACTION_STATUS_IDLE = "IDLE";
    public static final String ACTION_STATUS_PROCESSING = "PROCESSING";
    public static final String ACTION_STATUS_DOWNLOADING = "DOWNLOADING";
    public static final String ACTION_STATUS_INSTALLING = "INSTALLING";
    public static final String ACTION_STATUS_REMOVING = "REMOVING";
    public static final String ACTION_STATUS_CORRUPTED = "CORRUPTED";
    /**
     * Display text for four enrollment steps, numbered one to four to match the OK and FAILURE
     * step keys that follow.
     */
    public static final String ENROLLING_DEVICE_STEP_ONE = "Requesting enrollment from Northwind";
    public static final String ENROLLING_DEVICE_STEP_TWO = "Sending enrollment info to Northwind";
    public static final String ENROLLING_DEVICE_STEP_THREE = "Generating user credentials";
    public static final String ENROLLING_DEVICE_STEP_FOUR = "Finalizing enrollment";
    /**
     * Each OK and FAILURE key ends in its step digit, for example "okStep3" for step three.
     */
    public static final String OK_STEP_ONE = "okStep1";
    public static final String OK_STEP_TWO = "okStep2";
    public static final String OK_STEP_THREE = "okStep3";
    public static final String OK_STEP_FOUR = "okStep4";
    public static final String FAILURE_STEP_ONE = "failureStep1";
    public static final String FAILURE_STEP_TWO = "failureStep2";
    public static final String FAILURE_STEP_THREE = "failureStep3";
    public static final String FAILURE_STEP_FOUR = "failureStep4";
    public static final String DEBUG_PIN = "2600";
    //IDS FOR NOTIFICATION
    public static final String NOTIFY_ID = "NOTIFY_ID";
    /**
     * Numeric companion to the NOTIFY_ID string key. It holds 1.
     */
    public static final int NOTIFY_ID_INT = 1;
    //NOTIFICATION STATE MESSAGES
    public static final String NOTIFY_STATE = "notifyState";
    /**
     * The four state messages below are display sentences; NOTIFY_STATE is the key they are stored
     * under.
     */
    public static final String NOTIFY_STATE_INITIAL = "Awaiting Enrollment in Northwind";
    public static final String NOTIFY_STATE_MESSAGE_ENROLLING = "Enrolling in Northwind";
    public static final String NOTIFY_STATE_MESSAGE_ENROLLED = "Device managed by Northwind";
    public static final String NOTIFY_STATE_MESSAGE_CONFPEND = "Waiting on Confirmation";
    public static final String ERROR_MESSAGE_TITLE = "Error Message";
    public static final String ALERT_MESSAGE_BLUEBOX = "Message from Northwind";
    public static final String NOTIFICATION_ACTION_NEEDED = "Your attention is required";
    public static final String GOOGLE_REQ_AUTH_TITLE = "Requesting Play Store Access";
    public static final String GOOGLE_REQ_AUTH_BODY = "Northwind is requesting access to your Google account in order to download and secure this app. Northwind will be unable to deliver you the requested application unless you allow access.";
    public static final String TOS_TITLE = "Terms of Service";
    public static final String TOS_BUTTON_TEXT = "Accept";
    public static final String TOS_LAUNCH_BROWSER_TEXT = "View Terms of Service";
    public static final String TOS_LICENSE_AGREEMENT_TEXT = "View License Agreement";
    public static final String TOS_PRIVACY_TEXT = "View Privacy Agreement";
    /**
     * The \n escape puts a line break in the displayed text after "agree to".
     */
    public static final String TOS_TEXT = "By clicking below you have read and agree to\n our License Agreement and Privacy Policy";
    public static final String TOS_URL = "http://northwind.example/tos";
    public static final String TOS_PRIVACY_URL = "http://northwind.example/privacy";
    /**
     * Extra keys in this group use the "ex_" prefix, except EXTRA_PASSWORD_POLICY,
     * EXTRA_PASSWORD_SUFF and EXTRA_USERPASSDOMAIN, whose values repeat their names.
     */
    public static final String EXTRA_TITLE = "ex_title";
    public static final String EXTRA_SET_SYSTEM_PIN = "ex_set_sys_pin";
    public static final String EXTRA_BODY = "ex_body";
    public static final String EXTRA_BUTTON = "ex_button";
    public static final String EXTRA_BUTTON_BROWSER = "ex_button_browser";
    public static final String EXTRA_NEXT = "ex_next";
    public static final String EXTRA_AUTHTARGET = "ex_authtarget";
    public static final String EXTRA_PASSWORD = "ex_password";
    public static final String EXTRA_PASSWORD_POLICY = "EXTRA_PASSWORD_POLICY";
    public static final String EXTRA_PASSWORD_SUFF = "EXTRA_PASSWORD_SUFF";
    public static final String EXTRA_USERNAME = "ex_username";
    public static final String EXTRA_PIN = "ex_pin";
    public static final String EXTRA_USERPASSDOMAIN = "EXTRA_USERPASSDOMAIN";
    /**
     * A dotted lowercase key, unlike the upper-case keys elsewhere.
     */
    public static final String VPN_ID = "bluebox.feature.vpn.id";
    /**
     * In the Java source each doubled backslash is one backslash in the displayed text, and \n
     * starts a second line.
     */
    public static final String USERPASS_DOMAIN_MESSAGE = "Domain\\Username:\n(e.g. company\\user@company.com)";
    public static final String CONTACT_BLUEBOX = "care@northwind.example";
    //VPN PARTNER METHOD FIELDS
    public static final String VPN_XAUTH_PASS = "vpn_xauth_pass";
    /**
     * Lowercase underscore keys, grouped with VPN_XAUTH_PASS under the VPN partner comment.
     */
    public static final String VPN_XAUTH_NAME = "vpn_xauth_name";
    public static final String VPN_GATEWAY = "vpn_gateway";
    /**
     * Despite the field name, the value is a fully qualified class name in another package.
     */
    public static final String VPN_PERM_NAME = "org.strongswan.android.ui.VpnProfileIntentService";

    /**
     * Field name kept as spelled. The value is the package name it holds.
     */
    public static final String GSF_PACAKAGE = "com.google.android.gsf";
    public static final String BLUEBOX_PACKAGE_NAME = "com.norritro.agent.android";
    /**
     * BLUESWAN_APP_PACKAGE_NAME and VPN_PACKAGE_NAME hold equal strings, so comparisons with
     * equals give the same result for either.
     */
    public static final String BLUESWAN_APP_PACKAGE_NAME = "com.norritro.external.vpn.blueswan";
    public static final String VPN_PACKAGE_NAME = "com.norritro.external.vpn.blueswan";
    public static final String SAMSUNG_DRIVER_PACKAGE_NAME = "com.norritro.external.mdm.samsungservice";
    public static final String SPEC_AUTH_TYPE = "SPEC_AUTH_TYPE";
    public static final String PREPARE_FOR_ENROLL = "PREPARE_FOR_ENROLL";

    public static final String PROCESSING_WHICH_ACTION = "PROCESSING_WHICH_ACTION";

    public static final String ENROLLMENT_AUTHTYPE = "ENROLLMENT_AUTHTYPE";
    public static final String GOOGLE_AUTH_REQ = "GOOGLE_AUTH_REQ";
    public static final String GOOGLE_ANDROID_ID = "GOOGLE_ANDROID_ID";
    /**
     * Starts in lowercase and ends with a period, so it reads as the tail of a longer sentence.
     */
    public static final String QUEUE_NOTIFICATION_MESSAGE = "awaiting your input.";
    public static final String PACKAGENAME = "PACKAGENAME";
    public static final String SPECIAL_ACTION = "SPECIAL_ACTION";
    public static final String ARE_WE_UNENROLLING = "ARE_WE_UNENROLLING";
    public static final String SELECT_CERT_ACTIVITY = "SELECT_CERT_ACTIVITY";
    public static final String CURRENTPROFILE_RAWDATA = "CURRENTPROFILE_RAWDATA";
    /**
     * Final boolean literal, so it is inlined into callers like the other flags.
     */
    public static final boolean NEWAIFLOW = false;

    public static final String SAML_ENROLL_CERTDATA_URL = "SAML_ENROLL_CERTDATA_URL";
    public static final String AUTHORIZATION_URL = "AUTHORIZATION_URL";

    public static final String GCM_REGID_FLOW = "GCM_REGID_FLOW";
    public static final String GCM_REGID_FLOW_ENROLL = "GCM_REGID_FLOW_ENROLL";
    /**
     * The two flow values extend the GCM_REGID_FLOW key name with a suffix, and each value equals
     * its own field name.
     */
    public static final String GCM_REGID_FLOW_NORMAL = "GCM_REGID_FLOW_NORMAL";

    /**
     * Lowercase values, unlike the upper-case keys around them. The session-cookie variant is the
     * same word with a suffix.
     */
    public static final String CSRFTOKEN = "csrftoken";
    public static final String CSRFTOKEN_SESSION_COOKIE = "csrftokensessioncookie";
    //ENROLL METHODS
    public static final String ENROLLMETH_SELFV1 = "selfv1";
    //ENROLLMENT RESULTS
    public static final String ENROLLMENT_OK = "ok";
    /**
     * Result strings are lowercase words, so the check must match "ok" and "failure" exactly.
     */
    public static final String ENROLLMENT_FAILURE = "failure";
    //AUTHENTICATION
    public static final String AUTHTYPE = "AUTHTYPE";
    public static final String AUTH_TOKEN = "AUTH_TOKEN";
    public static final String AUTH_TOKEN_UNENROLL = "AUTH_TOKEN_UNENROLL";
    //SHARED PREFERENCE SETTINGS
    public static final String PREF_ENROLLTS = "enrolltimestamp";
    /**
     * Preference keys in this group are mostly lowercase words. PREF_OWNERSHIP is the exception,
     * with a value equal to its name.
     */
    public static final String PREF_INIT = "initialized";
    public static final String PREF_DOMAINID = "domainid";
    public static final String PREF_STATE = "state";
    public static final String PREF_VERSION = "version";
    public static final String PREF_AUTHUSER = "authusersettings";
    public static final String PREF_GCMSETTINGS = "gcmsettings";
    public static final String PREF_VPNSETTINGS = "vpnsettings";
    public static final String PREF_EMAILADDR = "emailaddr";
    public static final String PREF_AUTHPASS = "authpasssettings";
    public static final String PREF_OWNERSHIP = "PREF_OWNERSHIP";
    public static final String PREF_FULLNAME = "fullname";
    public static final String PREF_ENROLLMETH = "enrollmethod";
    public static final String PREF_DEBUGPIN = "debugpin";
    public static final String PREF_MDMSIMULATOR = "mdmsimulator";
    public static final String PREF_COMPANYID = "companyid";
    public static final String PREF_QAAUTO = "qaauto";
    public static final String PREF_PENDINGMDM = "pendingmdm";
    public static final String PREF_ACTIONLIST = "actionlistsettings";
    public static final String PREF_WRAPEDAPPSTOGGLE = "remove_wrapped_apps";
    public static final String PREF_TMP_ENTAUTHUSER = "tmpeauser";
    public static final String PREF_TMP_ENTAUTHPWORD = "tmpeapword";
    /**
     * The four PREF_LOCAL entries hold full display sentences rather than short keys, despite the
     * PREF_ prefix.
     */
    public static final String PREF_LOCAL_AUTH_HINT_PASSWORD = "Please enter your Local auth password.";
    public static final String PREF_LOCAL_ACTS_HINT = "Please enter your ActiveSync credentials.";
    public static final String PREF_LOCAL_AUTH_HINT = "Please enter your Local auth credentials.";
    public static final String PREF_LOCAL_ACTS_HINT_PASSWORD = "Please enter your ActiveSync password.";
    //CONTAINER STATES
    public static final String STATE_ENROLLING = "enrolling";
    /**
     * Container state values are lowercase. STATE_CONFPENDING's value differs from its name.
     */
    public static final String STATE_ENROLLED = "enrolled";
    public static final String STATE_CONFPENDING = "enrollconfpending";
    //POST FIELDS
    public static final String SERVER_URL = "serverUrl";
    /**
     * Not a key: it holds the fixed kind value "software-package".
     */
    public static final String APP_INSTALLATION_KIND = "software-package";
    /**
     * camelCase value, like SERVER_URL above.
     */
    public static final String CHECKIN_URL = "checkinUrl";
    public static final String ACTION_AUTHREQUEST = "ACTION_AUTHREQUEST";
    public static final String ACTION_MDMREQUEST = "ACTION_MDMREQUEST";
    public static final String ACTION_MDM_PASSCODE = "ACTION_MDM_PASSCODE";
    public static final String ACTION_MDM_EMAIL = "ACTION_MDM_EMAIL";
    public static final String ACTION_MDM_VPN = "ACTION_MDM_VPN";
    public static final String ACTION_MDM_WIFIPKI = "ACTION_MDM_WIFIPKI";
    public static final String ACTION_MDM_WIFI = "ACTION_MDM_WIFI";
    public static final String ACTION_MDM_CERTS = "ACTION_MDM_CERTS";
    public static final String ACTION_MDM_EAS = "ACTION_MDM_EAS";
    public static final String ACTION_MDM_INSTALL_APP = "ACTION_MDM_INSTALL_APP";
    public static final String ACTION_MDM_UNINSTALL_APP = "ACTION_MDM_UNINSTALL_APP";
    public static final String ACTION_MDM_REMOVE_PROFILE = "ACTION_MDM_REMOVE_PROFILE";
    public static final String ACTION_VERIFY_APPINSTALL_FLAG = "ACTION_VERIFY_APPINSTALL_FLAG";
    public static final String ACTION_APPINSTALL = "ACTION_APPINSTALL";
    public static final String ACTION_APPPENDINSTALL = "ACTION_APPPENDINSTALL";
    public static final String ACTION_APPREALINSTALL = "ACTION_APPREALINSTALL";
    public static final String ACTION_ERROR_MESSAGE = "ACTION_ERROR_MESSAGE";
    public static final String ACTION_UNKNOWN = "ACTION_UNKNOWN";
    /**
     * Priority levels are plain upper-case words. HIDDEN is the level that the
     * ACTION_SHOW_PRIORITY_HIDDEN flag refers to by name.
     */
    public static final String ACTION_PRIORITY_HIDDEN = "HIDDEN";
    public static final String ACTION_PRIORITY_LOW = "LOW";
    public static final String ACTION_PRIORITY_MEDIUM = "MEDIUM";
    public static final String ACTION_PRIORITY_HIGH = "HIGH";

    /**
     * Package name string for an app, stored as a constant so it can be matched by equality.
     */
    public static final String APP_HTC_EMAIL = "com.htc.android.mail";
    public static final String APP_LGE_EMAIL = "com.lge.email";

    /**
     * Starts at 1 and is not final, so it is one counter shared across the whole process. Each
     * change is seen by every later reader.
     */
    public static int IDCOUNT = 1;

    /**
     * Value equals its name, like most upper-case keys in this class.
     */
    public static final String CURRENT_COMMAND_UUID = "CURRENT_COMMAND_UUID";

}
