/*
 * Passes raw key bytes to the base factory and builds each requested key as a DefaultKeyState.
 */
package unnamed;

import java.security.InvalidKeyException;

public final class AesKeyFactory extends BaseKeyFactory {
    public AesKeyFactory(byte[] keyBytes) throws InvalidKeyException {
        super(keyBytes);
    }

    @Override
    public final KeyState createKey(byte[] bytes, int size) throws InvalidKeyException {
        return new DefaultKeyState(bytes, size);
    }
}
