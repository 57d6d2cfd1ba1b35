/*
 * Decides trust for server TLS chains. It takes a message digest of each certificate's encoded
 * public key as uppercase hex and compares it with fixed pins and an optional system-property pin.
 * It accepts a chain only if one certificate matches and every link from the leaf up to it is
 * valid and correctly signed. Client certificates are always rejected. Accepted chains are cached
 * per instance by their joined digests, and a repeat of such a chain skips every further check,
 * validity dates included.
 */
package com.norritro.agent.android.network;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {

	private static final byte[] encodedStrings = {
        31, -3, 18, 70, 20, -13, -2, 5, -2, 2, 
        5, -2, 24, -19, 5, -2, 3, 3, 6, 13, 
        -9, 0, -2, 2, 10, 0, -1, 7, 0, 14, 
        -13, 3, 17, 1, -9, 17, -19, 9, 1, 3, 
        -2, -1, 19, -9, -5, -14, -13, 2, 2, 13, 
        -16, 5, 20, -1, -9, 0, 19, -16, -1, 10, 
        0, 16, 3, 1, 2, -12, 12, -13, 22, -12, 
        -6, 24, -1, -10, 0, 19, -17, 7, -6, 2, 
        9, 3, 16, -12, -2, 27, 7, 4, -3, 2, 
        1, 5, 4, -13, 1, -11, -2, 16, -12, 2, 
        -3, 7, 19, 1, -10, 15, 2, 1, 1, -13, 
        -3, 21, 5, -3, 5, -12, 3, -2, 1, 6, 
        13, -6, 11, -13, 6, 14, 5, 2, -19, 19, 
        -15, 3, 6, -1, 3, 5, 16, -14, 3, -1, 
        9, -4, 8, 15, -1, 3, -14, 6, -4, 9, 
        1, 17, -13, -1, 20, -3, -14, 18, 3, -15, 
        5, 5, 3, 2, 16, -17, 17, -15, 4, 3, 
        7, 0, -4, 27, -11, 3, 12, -5, -67, 86, 
        -3, -77, 72, 5, 7, -8, -66, 36, 44, 11, 
        -14, -1, 15, 11, -86, 53, 2, -5, -42, 82, 
        -5, 7, 7, 16, 2, -2, 5, -15, -1, 22, 
        1, 3, -11, 1, 16, -13, 18, -16, -2, 9, 
        2, -3, 4, 19, -14, 14, 5, 1, 3, -15, 
        19, 0, 5, 1, -17, 22, -12, 2, -5, 19, 
        -12, 18
    };
	private static int stringOffset = 188;

	/**
	 * Compared with bytesToHex output using case-sensitive equals, so each pin must be uppercase
	 * hex of the same digest.
	 */
	private final String[] PINS = {
				decodeString(encodedStrings[187], encodedStrings[3] - 1, encodedStrings[187]),
				decodeString(encodedStrings[187], 157, encodedStrings[105]),
				decodeString(encodedStrings[187], encodedStrings[187] | 0x48, encodedStrings[105]),
				decodeString(encodedStrings[187], 199, 34),
				decodeString(encodedStrings[187], encodedStrings[21], encodedStrings[21] | 0x1d)
		};

	/**
	 * Names a further key pin that the start or the tests configure for a catalog server run on
	 * this machine; unset in a real deployment.
	 */
	public static final String EXTRA_PIN_PROPERTY = "agent.catalog.pin";

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Always refuses, so this manager can only vouch for servers.
		throw new CertificateException(decodeString(encodedStrings[27], 118, encodedStrings[21]));
	}

	/**
	 * Keyed by the digests of the whole chain in order. It is a synchronized set because
	 * handshakes may run on several threads.
	 */
	private Set<String> mTrustedCertCache = Collections.synchronizedSet(new HashSet<String>());
	
	@Override
	public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		final String[] s = new String[chain.length];
		for (int i = 0; i < s.length; i++) {
			final byte[] pk = chain[i].getPublicKey().getEncoded();
			MessageDigest md;
			try {
				// A missing digest algorithm becomes a CertificateException, so the handshake
				// fails instead of going on unchecked.
				md = MessageDigest.getInstance(decodeString(encodedStrings[21], encodedStrings[21] | 0xa0, encodedStrings[9]));
			} catch (NoSuchAlgorithmException e) {
				throw new CertificateException(e);
			}
			md.update(pk);
			final byte[] sha1 = md.digest();
			s[i] = bytesToHex(sha1);
	    }

		final StringBuilder check = new StringBuilder();
		for (String hex : s) {
			check.append(hex);
		}
		final String certString = check.toString();

		if (mTrustedCertCache.contains(certString)) {
			return;
		}

		// the chain is trusted if the public key digest of one of its certificates matches a pin
		// and every certificate from the leaf up to that one is signed by the next
		for (int i = 0; i < s.length; i++) {
			for (final String pin : PINS) {
				if((pin.equals(s[i]) || s[i].equals(System.getProperty(EXTRA_PIN_PROPERTY))) && isChainSignedUpTo(chain, i)) {
					mTrustedCertCache.add(certString);
					return;
				}
			}
		}

		// Reached when no certificate matches a pin with an intact chain below it.
		throw new CertificateException(decodeString(encodedStrings[85], encodedStrings[85] + 3, encodedStrings[21]));
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	/**
	 * Checks validity dates for certificates 0 to last. Each lower certificate must name the next
	 * as issuer and verify against its key, and each certificate strictly between the leaf and
	 * last must be a CA, meaning basic constraints of 0 or more. For example, with last = 2,
	 * certificate 0 must be signed by 1, 1 by 2, and 1 must be a CA; the CA flag of certificate 2
	 * is not checked. With last = 0, only the leaf's dates are checked.
	 */
	private static boolean isChainSignedUpTo(final X509Certificate[] chain, final int last) {
		try {
			for (int i = 0; i <= last; i++) {
				chain[i].checkValidity();
				if (i < last) {
					if (!chain[i].getIssuerX500Principal().equals(chain[i + 1].getSubjectX500Principal())) {
						return false;
					}
					chain[i].verify(chain[i + 1].getPublicKey());
					if (i + 1 < last && chain[i + 1].getBasicConstraints() < 0) {
						return false;
					}
				}
			}
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	private static final char[] HEX_ARRAY = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	/**
	 * Two uppercase hex characters per byte. The mask keeps the table index non-negative: byte -1
	 * becomes 255 and gives "FF", and 10 gives "0A".
	 */
	private String bytesToHex(final byte[] bytes) {
		final char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			final int v = bytes[j] & 0xFF;
			hexChars[j * 2] = HEX_ARRAY[v >>> 4];
			hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
		}
		return new String(hexChars);
	}

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int count, int index, int seed) {
        int value = 85 - seed;
        byte[] data = encodedStrings;
        int c = -1;
        int len = count + 4;
        int idx = 202 - index;
        byte[] ret = new byte[len];
        int maxIdx = len - 1;
        if (data == null) {
            value = maxIdx + value - 2;
        }
        while(true) {
            c++;
            idx++;
            ret[c] = (byte) value;
            if (c == maxIdx) {
                return new String(ret,0).intern();
            }
            value = value + data[idx] - 2;
        }
    }
}
