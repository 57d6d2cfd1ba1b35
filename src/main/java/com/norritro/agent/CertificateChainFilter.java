package com.norritro.agent;

import java.security.cert.X509Certificate;

/**
 * Tells which certificates a chain may be anchored on.
 */
interface CertificateChainFilter {

  boolean matches(X509Certificate certificate);

  /** The trusted certificate that issued this one, or null. */
  X509Certificate findIssuer(X509Certificate certificate);
}
