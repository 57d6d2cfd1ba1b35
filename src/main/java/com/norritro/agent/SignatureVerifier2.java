/*
 * Checks the signing certificates of one installed package against tables of certificate digests
 * that are built at class load, and records the outcome in two public static strings. The static
 * initializer fills knownSignatures, secondarySignatures and expectedSignature, decoding every key
 * and value with decodeString from the shared encodedBytes table. verifySignature loads the
 * package's signatures, hashes each one and formats the digest bytes into a string. It then looks
 * that string up in knownSignatures, then secondarySignatures, then compares it with
 * expectedSignature, and stops at the first hit. When nothing matches, it stores a status text
 * built from the last digest, passes that digest to reportSignature, which sends it with the
 * device build fingerprint, and still returns true.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class SignatureVerifier2 {
    /**
     * Digest strings that count as accepted but lead to a status message rather than a name; it is
     * assigned in the static initializer, so it is null until the initializer reaches that step.
     */
    private static HashMap<String, String> secondarySignatures;
    /**
     * Outcome text of the most recent verifySignature call, shared by every caller; each call
     * first clears it to "" and then may overwrite it, so it is only meaningful after a call
     * returns.
     */
    public static String statusMessage = "";
    /**
     * Name stored on a knownSignatures hit; otherwise it holds the decoded default that
     * verifySignature writes at its start.
     */
    public static String signatureName = "";
    /**
     * A single accepted digest string, compared with equals after both maps have missed.
     */
    private static String expectedSignature;
    /**
     * Maps a digest string to the name that verifySignature copies into signatureName on a match.
     */
    private static HashMap<String, String> knownSignatures = new HashMap();
    /**
     * Source bytes for every decodeString call; a call reads a contiguous run that starts at 2648
     * minus its keyOffset argument, so the bytes are position-dependent and editing one changes
     * every string decoded from that run.
     */
    private static final byte[] encodedBytes = new byte[]{33, -75, 101, 59, -38, 13, 53, -36, 8, 5, 12, 55, -38, 6, 61, 9, 8, -40, 7, 11,
            13, 55, 10, -44, 12, 14, 8, 54, 7, -36, 52, -38, 8, 57, -34, 54, 12, -37, 3, 15, 8, 52, -39, 16, 4, 12, 12,
            0, 10, 57, -31, 49, 11, -39, 59, -40, 56, -33, 51, -36, 55, 10, -40, 11, 10, 9, 7, 6, 59, -37, 8, 7, 57,
            -35, 5, 9, 8, 7, 14, 58, -43, 9, 55, -1, -3, 11, 22, -8, -42, 61, 11, -36, 3, 15, 7, 4, 59, 8, -33, 6, 55,
            6, 13, -37, 5, 10, 56, -40, 10, 6, 61, 9, 9, -43, 9, 15, 56, -41, 13, 7, 54, 12, -43, 9, 15, 3, 58, 34, 6,
            12, 10, 17, 0, 22, -1, 23, 6, 3, 4, 4, 26, 4, 5, 4, 60, 10, 9, 4, -37, 13, 55, 10, -40, 58, 6, 10, 10, -38,
            53, 11, 6, 9, 14, -45, 16, 9, 9, 10, 1, 58, -38, 61, 6, -39, 9, 8, 59, -42, 9, 58, -33, 53, 34, 18, 10, 16,
            2, 10, 60, -35, 5, 10, 54, -39, 13, 53, -35, 11, 9, 53, -35, 54, 10, -39, 7, 12, 4, 7, 14, 53, -35, 13, 4,
            9, 58, -35, 4, 5, 16, 55, -39, 6, 60, -44, 15, 56, 51, 7, -35, 5, 15, 2, 63, -42, 14, 2, 17, 1, 17, 52, 11,
            8, -44, 13, 9, 11, 57, 6, 10, 6, 10, -40, 16, 51, -40, 17, 49, -39, 12, 8, 56, -38, 7, 14, 6, 10, 8, 13, 4,
            55, -34, 52, -39, 57, -33, 2, 61, -37, 3, 62, -37, 55, 8, -40, 11, 57, -43, 14, 5, 15, 3, 8, 57, 10, 9, -37,
            11, 8, 53, -37, 11, 54, -38, 59, 10, -36, 5, 11, 60, -41, 7, 16, 49, -36, 7, 8, 62, -43, 14, 5, 57, 12, 6,
            -35, 2, 14, 58, -39, 3, 15, 6, 7, 10, 59, 6, 9, 13, 6, -40, 62, 9, 8, -39, 3, -6, 34, 6, 12, 10, 17, 0, -51,
            -9, 59, 6, 7, 20, 11, 79, -40, 57, -44, 9, 13, 14, 3, 14, 2, 11, 15, 0, 10, 12, 6, 9, 11, 8, 61, -38, 11,
            51, -39, 10, 57, 11, -45, 58, 12, 11, -37, 1, 11, 9, 9, 10, 59, 8, 6, 59, 11, 7, 43, 11, 22, 52, -35, 55, 8,
            -35, 2, 16, 11, 51, -39, 10, 12, 5, 15, 51, 11, -36, 2, 9, 13, 13, 7, 3, 17, 54, 5, -36, 57, 6, -35, 4, 60,
            -41, 56, -40, 12, 8, 9, 12, 8, 7, -38, 7, 12, 9, 59, -43, 58, 9, 8, 9, 9, 14, 4, 11, -37, 7, 56, -35, 6, 55,
            -40, 63, 9, 6, -39, 6, 62, 6, -34, 8, 9, 10, 11, 8, 1, 13, 56, -45, 9, 62, 7, 8, 11, 8, -36, 56, -42, 8, 9,
            16, 2, 9, 17, 9, 54, -37, 54, 9, -38, 4, 9, 10, 10, 58, -41, 13, 9, 12, 1, 10, 9, 15, 52, -38, 54, -40, 58,
            9, -33, 51, -37, 59, -41, 11, 56, 5, 14, 6, -40, 56, -40, 15, 52, -36, 11, 53, 8, -34, 11, 55, 7, -35, 53,
            10, -39, 8, 8, 55, -35, 55, -36, 8, 55, 8, 11, 14, -41, 57, -34, 50, 10, -34, 9, 2, 12, 12, 10, 7, 54, -42,
            9, 60, -41, 61, 8, -42, 12, 8, 10, 56, -37, 56, -36, 8, 12, 54, 6, -39, 6, 13, 57, -37, 55, 10, 4, -37, 14,
            1, 15, 12, 9, 50, -38, 56, -38, 7, 14, 56, -43, 60, 10, -38, 55, -35, 2, 16, 55, -44, 14, 12, 1, 14, 52,
            -40, 60, 8, 12, 9, -37, 5, 58, -40, 14, 7, 55, 9, 11, -39, 59, 6, 11, 11, 5, -39, 61, 9, -43, 60, -36, 1,
            11, 57, 10, 10, -40, 12, 57, -39, 9, 4, 16, 54, -38, 7, 54, -33, 5, 11, 8, 11, 55, -35, 21, -8, 49, 9, 1,
            14, 2, -60, 48, 35, 20, -2, 32, 10, -80, 55, 32, 28, 6, 7, 22, -1, 23, 6, 3, 4, 49, 9, 1, 14, 2, -60, 55,
            32, 28, 6, 7, -74, 26, 8, 9, -43, 57, -32, 10, 7, 52, -36, 4, 12, 10, 10, 8, 58, 7, -36, 6, 8, 14, 10, 9, 9,
            52, 7, -38, 11, 5, 17, 9, 8, 51, -37, 6, 16, 10, 4, 10, 58, -39, 34, 6, 12, 10, 17, 0, -50, -10, 59, 6, 7,
            -35, 54, 10, -41, 7, 8, 13, 11, 4, 60, -40, 6, 62, 4, -40, 60, -33, 5, 4, 12, 58, 8, -40, 58, -42, 16, 6,
            14, 6, 12, 50, -34, 4, 10, 60, -41, 13, 3, 58, 49, 9, 1, 14, 2, -60, 55, 32, 28, 6, 7, 9, -41, 54, -39, 59,
            -38, 14, 51, -37, 13, 7, 5, 55, -32, 55, -36, 3, 14, 10, 51, 7, -37, 8, 9, 59, -35, 51, -40, 13, 5, 15, 4,
            12, 55, -41, 16, 50, 9, -40, 8, -36, 10, 8, 5, 7, 15, 2, 57, 14, -37, 9, 1, 60, -35, 51, -37, 10, 12, 51, 9,
            10, 8, -38, 60, -36, 8, 4, 56, -34, 9, 5, 9, 61, -42, 59, -41, 11, 55, 10, 4, 13, 6, 57, 12, -36, 1, 16, 6,
            6, 10, 8, 9, 11, 7, 7, 60, 7, 14, 6, 8, 11, -36, 10, 54, 10, 7, -35, 5, 10, 6, 13, 5, 61, -36, 5, 58, -45,
            11, 7, 16, 50, -33, 51, -39, 14, 10, 51, -33, 10, 54, -38, 4, 13, 52, 13, 10, 5, -39, 16, 53, -42, 16, 50,
            -33, 4, 12, 7, 13, 51, -40, 14, 57, 7, 6, -35, 56, 4, 14, 4, 7, 60, 6, -40, 9, 58, -35, 57, -45, 18, 9, 54,
            6, -35, 4, 13, 5, 59, -41, 13, 56, -41, 56, 13, -39, 5, 15, 1, 18, 53, 5, 9, 12, -41, 11, 56, 62, 6, -34,
            11, 8, 8, 10, 53, -40, 11, 9, 5, 59, 8, 12, -38, 56, 7, 12, -45, 62, -37, 3, 9, 61, -38, 11, 9, 10, 5, 5,
            58, -37, 9, 57, -36, 5, 9, 13, 6, -36, 5, 11, 7, 61, 6, -37, 7, 7, 62, -37, 11, 54, 5, -40, 8, 12, 57, -38,
            9, 59, -44, 60, -39, 6, 12, 5, 17, 53, 11, -43, 15, 53, 11, -45, 14, 53, 14, -43, 14, 3, 11, 10, 14, 1, 12,
            56, -38, 55, -36, 4, 62, -44, 12, 55, 10, -36, 11, 5, 8, 16, 51, 12, -45, 11, 58, -42, 14, 4, 12, 11, 53,
            14, -42, 11, 54, 11, 30, 2, 26, 7, 11, -36, 5, 8, 60, 9, 9, -36, 6, 7, 12, 11, 10, 53, 7, -41, 60, 9, 10, 8,
            -34, 3, 14, 11, 53, -42, 16, 50, 10, 7, 13, 8, 7, -32, 1, 60, -34, 9, 49, 11, -44, 11, 55, -32, 50, -37, 13,
            4, 56, -35, 58, -45, 62, -37, 10, 54, 5, 9, -37, 12, 53, -32, 5, 55, -36, 57, 5, -32, 7, 7, 58, -43, 12, 7,
            11, 57, -43, 62, 23, 13, 6, 12, 14, 2, 7, 22, 7, 11, 0, 14, 15, 13, 4, 8, 10, 8, 18, 9, 50, -37, 7, 13, 3,
            59, -38, 59, 10, 5, 8, -31, 54, -41, 10, 53, 9, -40, 10, 61, -35, 8, 6, 56, -35, 55, -39, 4, 15, 5, 57, -38,
            8, 14, 6, 61, -38, 5, 9, 60, 4, -33, 3, 60, 6, -35, 55, -40, 15, 1, 12, 12, 4, 9, 59, 8, -38, 9, 12, 57,
            -45, 15, 7, 54, -32, 8, 4, 15, 51, -38, 12, 8, 8, 15, 4, 7, 7, 60, -40, 16, 2, 59, 11, 5, -41, 9, 58, 11,
            -36, 57, 8, -44, 16, 9, 4, 10, 15, 0, 58, -37, 10, 12, 9, 5, 15, 52, 10, 6, -33, 7, 8, 10, 7, -37, 53, 9,
            -38, 14, 10, 4, 10, 5, 14, 54, 9, -40, 57, 12, 11, -45, 63, -40, 10, 4, 11, 56, 12, -37, 10, 50, -33, 6, 59,
            -44, 9, 9, 62, -38, 10, 34, 6, 12, 10, 17, 0, -52, -8, 59, 6, 7, 26, 22, 15, -6, 7, 14, 56, -38, 58, -40, 6,
            10, 59, -39, 13, 7, 52, -32, 2, 12, 55, -39, 13, 52, -32, 9, 3, 12, 8, 58, -43, 7, 17, 7, 11, 5, 58, -44,
            58, -40, 18, 49, -39, 57, -37, 10, 13, 2, 14, 52, -33, 11, 8, 8, 6, 56, 7, 10, -35, 8, 8, 55, -37, 13, 51,
            -40, 14, 7, 59, -36, 50, 9, -33, 3, 11, 12, 2, 63, -38, 6, 11, 57, -45, 59, 2, 60, -40, 7, 63, 6, 8, 13,
            -41, 6, 61, 7, 9, -41, 13, 8, 55, 11, 8, -38, 56, -37, 7, 7, 58, 9, 9, -40, 10, 58, -42, 14, 8, 56, 9, 8,
            -40, 61, -37, 10, -36, 9, 13, 0, 13, 59, 6, -37, 54, -32, 7, 51, -38, 58, 12, -45, 13, 13, 53, -35, 6, 8, 8,
            58, -36, 9, 51, 13, 7, 9, 11, -40, 13, 2, 59, -36, 6, 57, 36, 13, -2, 10, 2, 8, 5, 9, 62, 7, -38, 13, 7, 8,
            5, 9, 61, 7, 12, 9, 4, -37, 15, 4, 8, 13, 6, 8, 7, 10, 8, 62, 6, 11, -39, 5, 17, 7, 7, 55, -36, 52, 14, -45,
            14, 49, 9, 1, 14, 2, -60, 55, 32, 28, 6, 7, -74, 60, 55, -42, 9, 60, -42, 15, 2, 12, 9, 60, 6, -35, 54, -42,
            10, 8, 13, 54, 9, -38, 9, 13, 9, 6, 57, -39, 12, 11, 4, 10, 58, 7, -39, 55, 10, 11, -39, 54, -32, 1, 61,
            -43, 10, 13, 10, 56, -43, 12, 58, 10, 4, -31, 50, -39, 57, 12, -35, 4, 14, 49, 11, 9, -41, 15, 11, 1, 15, 4,
            7, 60, 9, -37, 12, 52, 8, -35, 56, -41, 6, 15, 52, 13, -40, 57, 8, -35, 2, 10, 12, 57, 10, 7, 6, 12, -35, 9,
            2, 13, 58, 7, -40, 13, 4, 57, -37, 55, -35, 57, -44, 12, 14, 51, -35, 54, -40, 9, 7, 10, -43, 61, 6, -38,
            10, 11, 2, 61, 8, 9, -35, 7, 54, 9, -41, 14, 6, 8, 15, 11, 9, 49, -39, 16, 6, 6, 59, 9, -34, 7, 8, 4, 12, 6,
            13, 55, 7, -35, 5, -2, 28, -5, 18, 12, 4, -5, 18, 2, 27, -2, -5, 18, -1, -22, 58, -8, 18, 15, -22, 34, 6,
            12, 10, 17, 0, -21, 37, -2, 28, -5, 18, 12, 4, 4, 56, 14, 8, -39, 57, -35, 51, -42, 9, 17, 6, 8, 11, 54,
            -41, 9, 11, 8, 60, -35, 1, 61, -42, 57, 8, -37, 7, 10, 8, 14, 5, 16, 51, -41, 12, 54, -40, 12, 4, 61, 8,
            -40, 13, 9, 55, -36, 6, 56, -40, 14, 7, 52, -32, 53, 11, 8, 9, -38, 53, -33, 7, 7, 55, 11, -35, 6, 54, -41,
            59, 13, 4, 9, -35, 53, 14, -37, 2, 37, 8, 20, 10, 5, 15, 6, 13, 9, 6, 11, 55, 8, 7, 13, 7, -36, 11, 50, -39,
            12, 10, 8, 7, 12, 11, 52, -34, 55, -43, 57, 12, 6, -37, 10, 55, -36, 8, 14, 0, 13, 59, 28, 18, 11, 10, 3,
            15, 7, -74, 59, 6, 7, 11, 10, 10, 7, 11, 50, -34, 7, 55, 9, -34, 55, 10, -41, 56, 10, -34, 2, 60, 6, 9, 13,
            6, 9, -33, 1, 57, 12, 7, 13, -38, 54, 8, -34, 5, 5, 17, 51, -40, 22, -1, 23, 6, 3, 4, 4, 29, -1, 7, 16, 10,
            7, 11, 7, -35, 52, 13, 8, -43, 17, 9, 49, 14, 8, -38, 11, 4, 59, -37, 8, 57, 8, -42, 8, 13, 12, 52, 9, -36,
            53, -41, 15, 54, 9, -34, 7, 5, 9, 10, 14, -45, 60, 8, -35, 12, 4, 54, -39, 10, 12, 5, 15, 6, 55, 11, -36,
            51, 10, 12, 9, -44, 14, 4, 61, -41, 10, 59, 10, 8, 7, -35, 10, 2, 61, -39, 56, -36, 51, 4, 54, -11, 31, -9,
            13, 43, 14, 4, 12, 6, 6, -2, 9, -39, 13, 9, 2, 58, -35, 6, 55, -40, 62, 10, 6, -37, 56, 8, 8, -35, 5, 60, 6,
            8, -38, 14, 54, -39, 10, 5, 15, 55, 7, -38, 14, 3, 14, 2, 11, 9, 56, -2, 2, -11, 13, 57, -41, 60, 9, 9, 6,
            -33, 9, 3, 17, 4, 8, 14, 9, 51, 12, -35, 5, 9, 53, -34, 57, -39, 4, 12, 55, 10, -40, 59, -37, 3, 15, 52, 12,
            7, -34, 53, -38, 5, 26, 22, -4, 27, 5, 8, 4, 3, 49, 9, 1, 14, 2, -60, 55, 32, 28, 6, 7, -74, 32, 49, 9, 1,
            14, 2, -60, 55, 32, 28, 6, 7, -74, 30, 49, 9, 1, 14, 2, -60, 55, 32, 28, 6, 7, -74, 29, 7, -33, 8, 6, 54,
            10, 8, -40, 16, 50, 14, -40, 12, 1, 16, 11, 2, 61, 4, -33, 54, 7, -38, 55, 11, -42, 61, 11, -37, 1, 58, -33,
            5, 55, -32, 52, -42, 15, 55, 26, 1, 23, 7, 5, -64, 59, 6, 7, -36, 8, 6, 58, -40, 10, 3, 16, 3, 9, 59, -35,
            2, 60, 9, -42, 12, 55, -34, 6, 12, 53, -38, 56, -36, 11, 11, 5, 53, -37, 60, 4, 10, -38, 58, 7, -35, 53, 13,
            11, 60, -41, 58, 10, -43, 13, 53, -36, 4, 14, 9, 57, -35, 4, 59, -39, 11, 2, 17, 3, 12, 3, 60, -39, 59, -39,
            54, -39, 57, 8, 12, -37, 8, 56, -40, 59, -36, 9, 24, 16, 0, 13, 4, -40, 12, 57, 7, -43, 17, 4, 15, 50, -38,
            13, 53, 10, -41, 14, 51, -38, 60, -38, 9, 53, -34, 51, -33, 6, 10, 10, 11, 1, 58, 12, -41, 16, 53, -36, 5,
            9, 13, 51, 58, -6, 14, 16, 13, 23, 21, 15, 11, 2, 2, 16, 4, 9, 12, 54, -39, 57, -41, 9, 59, 9, 12, 8, -43,
            14, 56, 6, 10, 11, 7, 11, 9, 5, 10, 8, -33, 8, 3, 62, 6, 13, 9, 5, -36, 56, -36, 51, -37, 13, 10, 14, -12,
            21, 12, 10, 17, 0, -43, 14, 23, -6, 22, 4, -3, 26, 2, 3, 24, 14, 3, 17, 6, 56, -41, 14, 7, 53, -33, 8, 7,
            57, -37, 8, 52, 12, 11, -38, 2, 9, 62, -37, 55, 5, -32, 5, 58, -40, 56, -36, 56, 9, 9, -41, 9, 58, 11, 4,
            43, 15, 8, 0, 9, 9, 2, 18, 51, -34, 54, 7, -40, 8, 11, 56, 10, -33, 9, 54, -40, 4, 14, 53, 13, 10, -40, 56,
            7, -34, 53, 11, -37, 3, 9, 14, 52, -36, 59, 7, -38, 53, -38, 10, 6, 9, -33, 55, -40, 5, 62, 9, -37, 54, 7,
            -34, 10, 7, 51, 13, -38, 6, 6, 59, 8, -35, 10, 52, 12, 9, -43, 10, 17, 6, 56, 7, 11, -36, 9, 7, 12, 6, 56,
            -44, 60, 11, -41, 8, 16, 49, -40, 11, 57, -40, 11, 57, 10, -35, 1, 61, 10, -43, 16, 5, 55, 9, 12, -42, 57,
            -32, 7, 6, 9, 12, 10, 51, 8, -31, 0, 62, -35, 4, 52, 0, 7, 28, -6, 16, 14, 13, 53, -42, 11, 13, 1, 58, 12,
            11, -37, 52, -41, 59, -37, 54, -38, 58, -34, 53, 7, -42, 9, 16, 8, 7, 10, 55, 9, 12, 6, -38, 9, 7, 56, -38,
            10, 57, -37, 59, 8, -38, 12, 2, 11, 8, 9, 12, 13, 55, 4, -39, 10, 12, 7, 55, -38, 60, -44, 58, 11, 12, 4,
            11, 10, -41, 61, -39, 10, 52, -36, 13, 50, -40, 15, 54, 9, -39};
    /**
     * Read at the knownSignatures entry that uses keyOffset + 4 and in the package-name argument
     * of getPackageInfo; inside decodeString a parameter of the same name shadows this field, so
     * changing it only affects those two call sites.
     */
    private static int keyOffset = 158;

    static {
        // Read once and reused both as the first argument and inside the OR that forms the second
        // argument of the first key.
        byte value = encodedBytes[356];
        // Every key here, in secondarySignatures and in expectedSignature passes encodedBytes[47]
        // as the length argument, so all of them decode to the same length, 40 minus that byte. A
        // new entry must use that length and match the format verifySignature produces exactly, or
        // the equality lookup can never hit. If two lines decode to the same key, the later put
        // replaces the earlier value.
        knownSignatures.put(decodeString(value, value | 0x962, encodedBytes[47]), decodeString(46, 270, encodedBytes[0]));
        knownSignatures.put(decodeString(encodedBytes[19], 1636, encodedBytes[47]), decodeString(46, 270, encodedBytes[0]));
        knownSignatures.put(decodeString(encodedBytes[356] - 1, 998, encodedBytes[47]), decodeString(46, 768, encodedBytes[1553]));
        knownSignatures.put(decodeString(encodedBytes[43], encodedBytes[43] | 0x7ca, encodedBytes[47]), decodeString(46, 768, encodedBytes[1553]));
        knownSignatures.put(decodeString(encodedBytes[43], 1251, encodedBytes[47]), decodeString(46, 768, encodedBytes[1553]));
        knownSignatures.put(decodeString(encodedBytes[10], 1385, encodedBytes[47]), decodeString(encodedBytes[686], encodedBytes[686] | 0x790, encodedBytes[1795]));
        knownSignatures.put(decodeString(encodedBytes[19], 2461, encodedBytes[47]), decodeString(-encodedBytes[42], 587, -encodedBytes[4]));
        knownSignatures.put(decodeString(65, 2049, encodedBytes[47]), decodeString(-encodedBytes[42], 587, -encodedBytes[4]));
        knownSignatures.put(decodeString(encodedBytes[25], 765, encodedBytes[47]), decodeString(-encodedBytes[42], 587, -encodedBytes[4]));
        knownSignatures.put(decodeString(encodedBytes[131], encodedBytes[131] | 0x6c8, encodedBytes[47]), decodeString(-encodedBytes[42], 587, -encodedBytes[4]));
        knownSignatures.put(decodeString(-encodedBytes[2247], 1307, encodedBytes[47]), decodeString(-encodedBytes[42], 587, -encodedBytes[4]));
        knownSignatures.put(decodeString(encodedBytes[144], 1515, encodedBytes[47]), decodeString(-encodedBytes[42], 587, -encodedBytes[4]));
        knownSignatures.put(decodeString(encodedBytes[232], 1881, encodedBytes[47]), decodeString(encodedBytes[127], 458, encodedBytes[140]));
        knownSignatures.put(decodeString(encodedBytes[39], 1089, encodedBytes[47]), decodeString(encodedBytes[127], 471, encodedBytes[140]));
        knownSignatures.put(decodeString(encodedBytes[5], 1714, encodedBytes[47]), decodeString(encodedBytes[127], 484, encodedBytes[140]));
        knownSignatures.put(decodeString(encodedBytes[183], 2505, encodedBytes[47]), decodeString(encodedBytes[127], 484, encodedBytes[140]));
        knownSignatures.put(decodeString(-encodedBytes[2247], 445, encodedBytes[47]), decodeString(encodedBytes[127], 484, encodedBytes[140]));
        knownSignatures.put(decodeString(encodedBytes[39], encodedBytes[39] | 0x3b0, encodedBytes[47]), decodeString(encodedBytes[127], 1945, 25));
        knownSignatures.put(decodeString(65, 2289, encodedBytes[47]), decodeString(encodedBytes[127], 1969, encodedBytes[677]));
        knownSignatures.put(decodeString(encodedBytes[183], 846, encodedBytes[47]), decodeString(encodedBytes[127], encodedBytes[127] | 0x710, encodedBytes[694]));
        knownSignatures.put(decodeString(encodedBytes[232], 2205, encodedBytes[47]), decodeString(encodedBytes[127], 1050, encodedBytes[140]));
        knownSignatures.put(decodeString(encodedBytes[232], 1476, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[232], 574, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[39], encodedBytes[39] | 0x940, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(65, 397, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        // 158 + 4 = 162 as the offset, so this entry depends on the keyOffset field and moves if
        // that field is changed.
        knownSignatures.put(decodeString(encodedBytes[183], keyOffset + 4, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(-encodedBytes[2247], 1931, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[10], encodedBytes[10] | 0xa21, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(-encodedBytes[2247], 1597, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(-encodedBytes[2247], 920, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[279], 2644, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(65, 2166, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[25], 531, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[10], 264, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[43], 1346, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[131], 1037, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[356], 1675, encodedBytes[47]), decodeString(-encodedBytes[17], 581, encodedBytes[689]));
        knownSignatures.put(decodeString(encodedBytes[19], -encodedBytes[42], encodedBytes[47]), decodeString(encodedBytes[686], 586, encodedBytes[127]));
        knownSignatures.put(decodeString(encodedBytes[5], encodedBytes[47], encodedBytes[47]), decodeString(encodedBytes[694], 2250, encodedBytes[1553]));
        knownSignatures.put(decodeString(encodedBytes[183], 1173, encodedBytes[47]), decodeString(encodedBytes[694], 2250, encodedBytes[1553]));
        knownSignatures.put(decodeString(encodedBytes[279], 2560, encodedBytes[47]), decodeString(46, 1519, encodedBytes[686]));
        knownSignatures.put(decodeString(65, 1831, encodedBytes[47]), decodeString(encodedBytes[694], 2247, encodedBytes[1553]));
        knownSignatures.put(decodeString(-encodedBytes[2247], -encodedBytes[2247] | 0x14, encodedBytes[47]), decodeString(encodedBytes[694], 2247, encodedBytes[1553]));
        knownSignatures.put(decodeString(encodedBytes[10], 358, encodedBytes[47]), decodeString(-encodedBytes[42], 2466, encodedBytes[127]));
        knownSignatures.put(decodeString(-encodedBytes[2247], -encodedBytes[2247] | 0x3b, encodedBytes[47]), decodeString(-encodedBytes[42], 2466, encodedBytes[127]));
        knownSignatures.put(decodeString(encodedBytes[25], 1212, encodedBytes[47]), decodeString(encodedBytes[401], 492, encodedBytes[2064]));
        knownSignatures.put(decodeString(encodedBytes[144], 2344, encodedBytes[47]), decodeString(encodedBytes[685] - 1, 1095, encodedBytes[0]));
        knownSignatures.put(decodeString(encodedBytes[144], 1134, encodedBytes[47]), decodeString(encodedBytes[6], 2305, encodedBytes[1795]));
        knownSignatures.put(decodeString(encodedBytes[39], 715, encodedBytes[47]), decodeString(encodedBytes[694], -encodedBytes[163], encodedBytes[0]));
        knownSignatures.put(decodeString(encodedBytes[5], 1424, encodedBytes[47]), decodeString(-encodedBytes[4], 2566, encodedBytes[0]));
        knownSignatures.put(decodeString(65, 1792, encodedBytes[47]), decodeString(-encodedBytes[4], 2566, encodedBytes[0]));
        knownSignatures.put(decodeString(encodedBytes[232], 314, encodedBytes[47]), decodeString(encodedBytes[694], 275, encodedBytes[127]));
        knownSignatures.put(decodeString(encodedBytes[144], 2088, encodedBytes[47]), decodeString(encodedBytes[401], 1257, encodedBytes[0]));
        knownSignatures.put(decodeString(encodedBytes[10], encodedBytes[10] | 0x843, encodedBytes[47]), decodeString(encodedBytes[127], encodedBytes[127] | 0x85, encodedBytes[127]));
        // Filled after knownSignatures and checked only when knownSignatures misses, so a digest
        // present in both maps takes the knownSignatures path and sets signatureName instead of
        // statusMessage.
        secondarySignatures = new HashMap();
        secondarySignatures.put(decodeString(encodedBytes[131], 807, encodedBytes[47]), decodeString(encodedBytes[685], encodedBytes[685] | 0x4c4, encodedBytes[694]));
        secondarySignatures.put(decodeString(encodedBytes[232], 665, encodedBytes[47]), decodeString(encodedBytes[685], encodedBytes[685] | 0x8cf, encodedBytes[694]));
        secondarySignatures.put(decodeString(65, 1558, encodedBytes[47]), decodeString(encodedBytes[685], 1892, encodedBytes[694]));
        secondarySignatures.put(decodeString(encodedBytes[183], 2244, encodedBytes[47]), decodeString(encodedBytes[58], 406, encodedBytes[1129]));
        secondarySignatures.put(decodeString(encodedBytes[144], 626, encodedBytes[47]), decodeString(encodedBytes[51], 726, encodedBytes[694]));
        // Decoded with the same length argument as the map keys, so it has the same length as
        // them.
        expectedSignature = decodeString(encodedBytes[5], 206, encodedBytes[47]);
        // Both public strings are left empty after class load; verifySignature sets real values
        // only when it runs.
        statusMessage = "";
        signatureName = "";
    }

    /**
     * Returns false only in three cases: the package info is missing or has no signatures, the
     * package is not found, or the digest algorithm is unavailable; every path through the loop
     * and after it returns true. Callers tell the match kind apart through statusMessage and
     * signatureName, which are rewritten on every call.
     */
    public static boolean verifySignature(Context context) {
        String signatureHex;
        MessageDigest messageDigest;

        // Cleared first so a message left from an earlier call does not survive a knownSignatures
        // hit, which never writes statusMessage.
        statusMessage = "";
        // Default name, kept unless a knownSignatures hit replaces it; secondary, expected and
        // unmatched outcomes all leave this default in place.
        signatureName = decodeString(encodedBytes[685], 2521, encodedBytes[0]);

        Signature[] signatures;
        PackageManager packageManager = context.getPackageManager();
        // The package name is decoded at runtime with offset 158 | 0x701 = 1951; the length check
        // below ensures the loop later runs at least once.
        try {
            // 64 = PackageManager.GET_SIGNATURES
            PackageInfo packageInfo = packageManager.getPackageInfo(decodeString(encodedBytes[144], keyOffset | 0x701, encodedBytes[0]),
                    64);
            // Covers a null result as well as an empty signature array, so both give the same
            // status and false.
            if (packageInfo == null || packageInfo.signatures == null ||
                    packageInfo.signatures.length == 0) {
                statusMessage = decodeString(encodedBytes[144], 676, encodedBytes[694]);
                return false;
            }
            signatures = packageInfo.signatures;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // The lookup throws NameNotFoundException when the package is not installed; that is
            // turned into a status message and false instead of propagating.
            statusMessage = decodeString(encodedBytes[144], 2515, encodedBytes[1979]);
            return false;
        }
        try {
            // The algorithm name is decoded at runtime; if the provider lacks it, the method
            // records a status and returns false before any hashing.
            messageDigest = MessageDigest.getInstance(decodeString(46, 535, encodedBytes[686]));
        } catch (NoSuchAlgorithmException e) {
            statusMessage = decodeString(encodedBytes[279], encodedBytes[279] | 0x101, encodedBytes[127]);
            return false;
        }
        // Becomes non-null on the first loop pass, which the earlier length check guarantees, so
        // the message and report after the loop always get a computed digest.
        signatureHex = null;
        for (Signature signature : signatures) {
            // One MessageDigest instance is reused for all signatures; resetting before update
            // makes each digest cover one certificate alone.
            messageDigest.reset();
            messageDigest.update(signature.toByteArray());
            StringBuilder hexBuilder = new StringBuilder();
            // Each digest byte is boxed and formatted with a decoded pattern, and the pieces are
            // concatenated in order; the result must match a stored key character for character.
            for (byte hashByte : messageDigest.digest()) {
                hexBuilder.append(String.format(decodeString(encodedBytes[47], encodedBytes[47] | 0x8f4, encodedBytes[1553]), hashByte));
            }
            signatureHex = hexBuilder.toString();
            // Checks run in a fixed order per signature, and the first hit returns, so later
            // signatures in the array are never hashed once one matches.
            if (knownSignatures.containsKey(signatureHex)) {
                signatureName = knownSignatures.get(signatureHex);
                return true;
            } else if (secondarySignatures.containsKey(signatureHex)) {
                // A secondary hit sets only statusMessage; signatureName keeps the default from
                // the start of the call.
                statusMessage = decodeString(encodedBytes[144], 216, encodedBytes[1979]);
                return true;
            } else if (expectedSignature.equals(signatureHex)) {
                statusMessage = decodeString(encodedBytes[694], encodedBytes[694] | 0x581, encodedBytes[1553]);
                return true;
            }
        }
        // Reached only when no signature matched; with several signatures only the last computed
        // digest goes into the message and the report.
        statusMessage = new StringBuilder(decodeString(73, 225, encodedBytes[1129])).append(
                signatureHex).toString();
        // Sending happens before the return, so anything thrown while building or sending the
        // event escapes verifySignature instead of the method returning true.
        reportSignature(signatureHex);
        return true;
    }

    /**
     * Logs a decoded warning through LogDispatcher, then builds an event from
     * ServiceLocator2.INSTANCE.newEvent(), puts the digest and Build.FINGERPRINT under two decoded
     * keys, and hands the event to the transport from ServiceLocator.getInstance().
     */
    private static void reportSignature(String signatureHex) {
        RequestParams2 params;
        LogDispatcher.logCallerWarning(decodeString(encodedBytes[358] - 1, 869, encodedBytes[43]));
        // Build.FINGERPRINT is a static field set by the platform, so no Context is needed here.
        String str = Build.FINGERPRINT;
        params = ServiceLocator2.INSTANCE.newEvent();
        params.put(decodeString(-encodedBytes[1], 881, encodedBytes[1777]), signatureHex);
        params.put(decodeString(65, 1434, encodedBytes[1979]), str);
        ServiceLocator.getInstance().getTransport().send(params);
    }

    // Decodes a string from the encoded table: each following character is the previous one plus a table byte minus 9.
    private static String decodeString(int initialValue, int keyOffset, int keyLength) {
        // Start of the byte run that is read; for example a keyOffset argument of 270 starts
        // reading at index 2378. The call reads outputLength - 1 bytes from there, so the start
        // plus that count must stay within encodedBytes or an ArrayIndexOutOfBoundsException is
        // thrown.
        int encodedLength = 2648 - keyOffset;
        int i = 0;
        // The keyLength argument sets the output size: 30 gives 10 characters and 39 gives 1. At
        // 40 the array is empty and the first store throws, and above 40 the array size is
        // negative and allocation throws.
        int outputLength = 40 - keyLength;
        // The first character is initialValue + 37 and uses no table byte; for example an
        // initialValue of 10 gives 47.
        int value = initialValue + 37;
        byte[] output = new byte[outputLength];
        int lastIndex = outputLength - 1;
        if (encodedBytes == null) {
            value = lastIndex + encodedLength++ - 9;
        }
        while (true) {
            // Only the low 8 bits of value are stored, so value can grow beyond a byte's range
            // over many steps without affecting correctness, since only those bits matter.
            output[i] = (byte) value;
            // The post-increment compares the old index, so the method returns right after writing
            // the last slot, lastIndex, and never reads a table byte for a character that would
            // not be stored.
            if (i++ == lastIndex) {
                // The String(byte[], int) constructor with high byte 0 turns each byte into a
                // character from 0 to 255, treating the byte as unsigned; intern returns the
                // pooled instance, so equal decoded strings share one object.
                return new String(output, 0).intern();
            }
            // Each character is the previous one plus the next table byte minus 9, so every
            // character depends on all earlier bytes in the run. For example, starting at 47 with
            // table bytes 12 and -3 gives 50 and then 38.
            value = value + encodedBytes[encodedLength++] - 9;
        }
    }
}
