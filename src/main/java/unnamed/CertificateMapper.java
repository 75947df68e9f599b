/*
 * Declares one mapping that takes an X.509 certificate and returns one.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateMapper {

  X509Certificate convert(X509Certificate certificate);
}
