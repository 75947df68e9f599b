/*
 * Indexes X.509 certificates by subject name so that a certificate's issuer can be looked up. The
 * constructor groups the given certificates into insertion-ordered sets keyed by subject. convert
 * takes the issuer name of the certificate it is given, then tries each certificate filed under
 * that subject until one's public key verifies the signature. equals and hashCode depend only on
 * this subject map.
 */
package unnamed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateIssuerIndex implements CertificateMapper
{
	public final Map<X500Principal, Set<X509Certificate>> certificatesBySubject;

	public CertificateIssuerIndex(X509Certificate ... certificates)
	{
		this.certificatesBySubject = new LinkedHashMap<>();
		X509Certificate[] certificateArray = certificates;
		int count = certificates.length;
		int index = 0;
		while (index < count)
		{
			X509Certificate certificate = certificateArray[index];
			X500Principal subject = certificate.getSubjectX500Principal();
			Set<X509Certificate> matches = this.certificatesBySubject.get(subject);
			if (matches == null)
			{
				// A set per subject collapses duplicate certificates passed to the constructor,
				// while certificates that differ but share a subject stay together in insertion
				// order.
				matches = new LinkedHashSet<>(1);
				this.certificatesBySubject.put(subject, matches);
			}
			matches.add(certificate);
			index  += 1;
		}
	}

	@Override
	public X509Certificate convert(X509Certificate certificate)
	{
		X500Principal issuer = certificate.getIssuerX500Principal();
		// A null result here means no indexed certificate has a subject equal to this issuer.
		Set<X509Certificate> searched = this.certificatesBySubject.get(issuer);
		if (searched == null)
		{
			return null;
		}
		Iterator<X509Certificate> iterator = searched.iterator();
		while (iterator.hasNext())
		{
			X509Certificate candidate = iterator.next();
			PublicKey key = candidate.getPublicKey();
			try
			{
				// verify throws when the key does not match or the signature is bad; the catch
				// below drops that candidate and the loop tries the next one, so the first
				// candidate that verifies wins.
				certificate.verify(key);
				return candidate;
			}catch (Exception e) {}
		}
		// Also null when subjects matched but no candidate's key verified the signature.
		return (null);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof CertificateIssuerIndex))
		{
			return false;
		}
		CertificateIssuerIndex other = (CertificateIssuerIndex)o;
		return (other.certificatesBySubject.equals(this.certificatesBySubject));
	}

	@Override
	public int hashCode()
	{
		return (this.certificatesBySubject.hashCode());
	}
}
