package com.norritro.agent;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;

/**
 * Builds a server certificate chain and checks it against a pinning filter.
 */
final class CertificateChains {

  private static final byte[] ENCODED = {39, 74, 94, 79, 37, -5, 10, -71, 77, -84, 70, 3, 5, -10, -68, 65, -65, 84, -2, 3,
      -2, 1, -84, 65, 13, -11, 5, 7, 3, -82, 73, 5, -78, 67, 5, -7, 8, 5, -78, 67, 9, -7, -4, 13, 7, -5, -79};

  private static int decodeSeed = 154;

  private CertificateChains() {
  }

  /**
   * Keeps the leading certificates of chain while each links to the one before, then appends an
   * issuer the filter finds for the last kept one. Throws unless the filter matched a kept
   * certificate or supplied an issuer. chain must be non-empty.
   */
  public static X509Certificate[] buildChain(X509Certificate[] chain,
      CertificateChainFilter filter) throws CertificateException {

    boolean match = false;
    LinkedList<X509Certificate> certs = new LinkedList<X509Certificate>();

    if (filter.matches(chain[0])) {
      match = true;
    }

    certs.add(chain[0]);

    int idx = 1;
    for (; idx < chain.length; idx++) {
      if (!isIssuedBy(chain[idx], chain[idx - 1])) {
        break;
      }
      if (filter.matches(chain[idx])) {
        match = true;
      }
      certs.add(chain[idx]);
    }

    // idx - 1 is the last kept certificate; for a one-certificate chain it is the leaf.
    X509Certificate certificate = filter.findIssuer(chain[idx - 1]);
    if (certificate != null) {
      certs.add(certificate);
      match = true;
    }

    if (!match) {
      int key = ENCODED[21] - 1;
      throw new CertificateException(decode(key, key, key).intern());
    }

    return certs.toArray(new X509Certificate[certs.size()]);
  }

  /**
   * Despite the names, this tests whether cert issued issuer: issuer's issuer name must equal
   * cert's subject, and issuer's signature must verify with cert's key.
   */
  private static boolean isIssuedBy(X509Certificate cert, X509Certificate issuer) {
    if (!cert.getSubjectX500Principal().equals(issuer.getIssuerX500Principal())) {
      return false;
    }

    try {
      // throws an exception if the cert wasn't signed by issuer
      issuer.verify(cert.getPublicKey());
    } catch (GeneralSecurityException e) {
      return false;
    }

    return true;
  }

  // Decodes an obfuscated string constant from the ENCODED table.
  private static String decode(int offsetKey, int lengthKey, int valueKey) {
    byte[] data = ENCODED;
    int value = 68 - valueKey * 4;
    int length = 44 - lengthKey * 3;
    int pos = 0;
    int offset = offsetKey * 2 + 4;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      offset++;
      value = last + value;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0);
      }
      pos++;
      byte delta = data[offset];
      offset++;
      value += delta;
    }
  }

}
