/*
 * Parses raw key bytes into a ParsedKey and reports a key size.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeyParser
{
	int getKeySize();

	ParsedKey parseKey(byte[] uInt8s) throws GeneralSecurityException;
}
