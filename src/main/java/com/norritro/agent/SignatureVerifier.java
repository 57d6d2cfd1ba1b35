/*
 * Decides whether a package name passes. The app's own package always passes. Any other package
 * passes only if one of its signing certificates has a public-key hash equal to a reference string
 * built by decodeString. Calls flow from isTrustedPackage through getSignatures and publicKeyHash
 * to the matchesCert checks. init must store a Context before any check, or ensureInitialized
 * kills the process through ProcessKiller.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

public class SignatureVerifier {

  /**
   * This is synchronized on the class, like init, so it sees a context stored by another thread.
   */
  private static synchronized void ensureInitialized() {
    if (appContext == null) {
      ProcessKiller.killProcess();
    }
  }

  /**
   * A null name returns false. The app's own package returns true without reading any signatures.
   */
  public static boolean isTrustedPackage(String packageName) {
    ensureInitialized();
    if(packageName == null) return false;

    if (packageName.equals(appContext.getPackageName()))
      return true;

    return matchesKnownSignature(packageName);
  }

  /**
   * Keeps only the first non-null context, so later contexts are ignored. A null argument leaves
   * the field unset, so a later call can still fill it.
   */
  public static synchronized void init(Context newContext) {
    if (appContext == null) {
      appContext = newContext;
    }
  }

  private static final String SECURE_PERMISSION = "BBCOMMON.SECURE";
  /**
   * When this is false, only matchesCert5 is consulted.
   */
  private static boolean checkSignatures = true;
  private static int keyMask = 64;

  private static Context appContext;
  /**
   * Checks each certificate in order and returns true on the first match. matchesCert5 runs for
   * every certificate; the other five run only while checkSignatures is true. Certificates without
   * a computable hash are skipped, and a package with no certificates returns false.
   */
  private static boolean matchesKnownSignature(String packageName) {
    ensureInitialized();
    List<byte[]> ret = getSignatures(appContext, packageName);
    for (byte[] signature : ret) {
       String hash = publicKeyHash(signature);
      if (hash == null)
        continue;

      if (matchesCert5(hash))
        return true;

      if (checkSignatures) {
         if (matchesCert3(hash) || matchesCert2(hash) ||
             matchesCert4(hash) || matchesCert6(hash) || matchesCert7(hash))
           return true;
      }

    }
    return false;
  }

  /** Computes a public-key hash for |cert|, a binary certificate.
   *
   * @param cert input certificate
   * @return a public-key hash in hex notation, or null on failure
   */
   private static String publicKeyHash(byte[] cert) {
    String hash = null;
    try {
      CertificateFactory certFactory = CertificateFactory.getInstance(
          decodeString(encodedStrings[29], encodedStrings[251], encodedStrings[251] | 0xe0));
      InputStream stream = new ByteArrayInputStream(cert);
      Certificate c = certFactory.generateCertificate(stream);
      PublicKey publicKey = c.getPublicKey();
      byte[] encodedKey = publicKey.getEncoded();
      // The hash covers the encoded public key, not the whole certificate, so two certificates
      // holding the same key give the same value.
      hash = DigestUtil.toHex(DigestUtil.digest2(encodedKey));
    } catch (Throwable e) {
    }
    return hash;
  }

  /**
   * Either argument being null returns false, so a failed hash never matches.
   */
  private static boolean equalsNonNull(String a, String b) {
    if (a == null || b == null) {
      return false;
    }
    return b.equals(a);
  }

  /**
   * Returns an empty list when the package is unknown, has no signatures or the lookup throws
   * anything. Otherwise the list holds one raw certificate byte array per Signature.
   */
  private static List<byte[]> getSignatures(Context context, String packageName) {
    List<byte[]> ret = new ArrayList<byte[]>();
    Signature[] signatures;
    try {
      signatures = context.getPackageManager()
          .getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
          .signatures;
      if (null == signatures || signatures.length == 0) {
        return ret;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return ret;
    } catch (Exception e) {
      return ret;
    }
    for (Signature sig : signatures) {
      byte[] cert = sig.toByteArray();
      ret.add(cert);
    }
    return ret;
  }
  /**
   * Each matchesCertN compares the hash with one decoded reference string. encodedStrings[31] is
   * 0, so each string is 40 - 5 * 0 = 40 characters long.
   */
  private static boolean matchesCert2(String hash) {
    String encoded = decodeString(encodedStrings[31], encodedStrings[46], 156);
    return equalsNonNull(hash, encoded);
  }


  private static boolean matchesCert3(String hash) {
    String encoded83 = decodeString(encodedStrings[31], encodedStrings[31], encodedStrings[31] | 0xea);
    return equalsNonNull(hash, encoded83);
  }

  private static boolean matchesCert4(String hash) {
    String encoded98 = decodeString(encodedStrings[31], encodedStrings[14], encodedStrings[14] | 0xc1);
    return equalsNonNull(hash, encoded98);

  }

  private static boolean matchesCert5(String hash) {
    String encodedC8 = decodeString(encodedStrings[31], encodedStrings[14], encodedStrings[14] | 0x4c);
    return equalsNonNull(hash, encodedC8);
  }

  private static boolean matchesCert6(String hash) {
    // keyMask 64 | 0x35 gives 117, so changing keyMask moves where this reference string is read
    // from.
    String encodedF9 = decodeString(encodedStrings[31], encodedStrings[70], keyMask | 0x35);
    return equalsNonNull(hash, encodedF9);
  }

  private static boolean matchesCert7(String hash) {
    String encoded7B = decodeString(encodedStrings[31], encodedStrings[10], encodedStrings[10] | 0x23);
    return equalsNonNull(hash, encoded7B);
  }

  private static final byte[] encodedStrings = {60, -93, -74, -32, 42, -7, 5, -9, 53, -52, 4, -1, 46, -49, 2, 2, -2, 44, 1, -45, -3, 5, 46, 2, -49, 49, -4, -4, 1, 7, -2, 0, -6, 0, 6, -51, 52, -52, 0, 54, -4, 2, -4, 5, -53, 3, 45, 52, -4, -49, 51, 2, -53, 44, 8, -50, 1, 42, 5, -48, 0, 51, -6, -44, 45, -3, 0, 2, -47, 1, 50, -47, 41, 5, -4, -2, 6, -2, 4, -53, 53, -50, -3, 49, 4, -48, 9, -49, -3, 2, 43, 4, -51, 1, 50, -4, 0, 7, 0, -8, -1, 9, -6, 0, -1, 3, -45, 47, -4, -1, 6, -2, -48, 49, -4, 2, 2, -4, -1, 5, -47, 42, -43, 49, -3, -5, 6, -48, 46, -4, 1, 7, 1, -3, -50, 51, -7, -42, 1, 47, 2, -3, -5, -41, -2, 51, 1, -7, -46, 3, 45, -44, -2, 47, -47, 47, 3, -52, -1, 4, 47, -5, 7, -3, 2, 41, -45, 48, 1, 4, -4, -2, 3, -45, 47, 0, -1, -49, 3, -3, 1, 47, -45, 42, -47, 53, -48, 49, -5, -1, -2, 0, 7, -49, 46, -46, 50, -53, 50, -48, -2, 53, -50, 49, -1, -5, 3, -2, -46, 2, 50, -53, 3, 46, -50, 49, -49, 1, 44, -45, 4, 47, -5, -1, 8, 1, -9, 4, -48, 1, 44, -45, 45, 2, -1, 7, -9, -43, 43, 6, -51, 53, 0, -1, -12, 2, 0, -2, 1, 32, -37, 14, 2, -18, 3, 13
  };

  /**
   * The result has 40 - 5 * sizeSeed characters. The first is 102 - valueSeed, and each later one
   * subtracts the table byte at the index starting at 242 - indexSeed; for matchesCert2 that index
   * starts at 242 - 156 = 86.
   */
  private static String decodeString(int sizeSeed, int valueSeed, int indexSeed) {
    byte[] result = new byte[40 - 5 * sizeSeed];
    int seed = 102 - valueSeed;
    int idx = 242 - indexSeed;
    if (encodedStrings == null) {
      seed = idx - (result.length - 1);
      idx++;
    }
    for (int pos = 0; ; pos += 1, seed += -encodedStrings[idx++]) {
      result[pos] = (byte) seed;
      if (pos == result.length - 1) {
        String dec = new String(result, 0);
        return dec.intern();
      }
    }
  }

  /**
   * Each value is 40 hex digits, the same form that publicKeyHash returns.
   */
  private static final String debugCertHash = "b12746db0eb4f5fe9fb3891095ed8e86709d93f1";
  private static final String certHash3 = "db9f651574a223dadc4a7f1a056881b4b0e3ce0b";
  private static final String certHash4 = "90adb73fe377008906674a26713c2642672a7b14";
  private static final String certHash5 = "f1eab4ecac76cfa31b1598133993f2ff04261fc6";
  private static final String certHash6 = "d04e20e91cb83cc06b5886ed2a8379351f1cf51a";
  private static final String releaseCertHash = "493c598103e29cb3149bd107eb5ac4c41efb3814";

}
