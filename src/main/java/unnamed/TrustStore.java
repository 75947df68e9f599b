package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * The map is keyed by subject. Two certificates with the same subject keep only the last alias
 * read.
 */
public class TrustStore {

    public final HashMap<Principal, X509Certificate> certificatesByPrincipal;

    public final KeyStore keyStore;

    /**
     * Reads a truststore from the given {@code inputStream}.
     *
     * @param inputStream A {@link KeyStore} in the BKS format.
     * @param password    The password for the given {@code inputStream}.
     */
    public TrustStore(InputStream inputStream, String password) {
        // The store must load before it can be indexed. Any load failure becomes an
        // AssertionError, not a checked exception.
        KeyStore keyStore = loadKeyStore(inputStream, password);
        certificatesByPrincipal = indexCertificates(keyStore);
        this.keyStore = keyStore;
    }

    /**
     * Returns the certificate in the truststore that has signed the given certificate, or {@code null} if none is found.
     *
     * @param certificate The certificate to check.
     */
    public X509Certificate findIssuer(X509Certificate certificate) {
        // Null when no stored certificate has the issuer as subject. It is also null for a
        // self-issued match, or when the signature check fails.
        X509Certificate issuer = certificatesByPrincipal.get(certificate.getIssuerX500Principal());

        if (issuer != null) {
            // Handle the case of self-signed certificates
            if (issuer.getSubjectX500Principal().equals(certificate.getSubjectX500Principal()))
                return null;

            try {
                certificate.verify(issuer.getPublicKey());
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        return issuer;
    }

    /**
     * Checks if the truststore contains a certificate with the same subject and public key as the given one.
     */
    public boolean hasMatchingCertificate(X509Certificate certificate) {
        X509Certificate other = certificatesByPrincipal.get(certificate.getSubjectX500Principal());
        // A matching subject alone is not enough: the public keys must be equal too.
        return other != null && other.getPublicKey().equals(certificate.getPublicKey());
    }

    public final HashMap<Principal, X509Certificate> indexCertificates(KeyStore keyStore) {
        try {
            HashMap<Principal, X509Certificate> certificatesByPrincipal = new HashMap<>();

            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                X509Certificate certificate = (X509Certificate) keyStore.getCertificate(aliases.nextElement());
                if (certificate != null)
                    certificatesByPrincipal.put(certificate.getSubjectX500Principal(), certificate);
            }

            return certificatesByPrincipal;
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    public final KeyStore loadKeyStore(InputStream inputStream, String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            InputStream in = new BufferedInputStream(inputStream);
            try {
                // Closing the buffered wrapper also closes the caller's stream, even on failure. A
                // null password throws before loading.
                keyStore.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            return keyStore;
        }
        catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
        catch (CertificateException e) {
            throw new AssertionError(e);
        }
        catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
