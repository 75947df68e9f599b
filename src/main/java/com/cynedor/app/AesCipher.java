package com.cynedor.app;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stateless AES decryption helpers. Keys and ciphertext are passed as URL-safe Base64 text.
 */
public final class AesCipher {
    public final static byte[] decryptBase64(String str, String key) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        // The input is read as UTF-8, then decoded with the URL-safe Base64 alphabet ('-' and '_'
        // in place of '+' and '/').
        return decrypt(Base64.decode(str.getBytes("UTF-8"), Base64.URL_SAFE), key);
    }

    /**
     * Decrypting a message
     *
     * @param bytes the message
     * @param key   the secret key
     * @return the decrypted bytes
     */
    public final static byte[] decrypt(byte[] bytes, String key) throws BadPaddingException, IllegalBlockSizeException {
        return createCipher(false, createKey(key)).doFinal(bytes);
    }

    /**
     * Building the secret key
     *
     * @param key the base64 key
     * @return SecretKeySpec
     */
    public final static SecretKeySpec createKey(String key) {
        // The key text is URL-safe Base64. Its decoded length must be an AES key size (16, 24 or
        // 32 bytes), or cipher init fails.
        return new SecretKeySpec(Base64.decode(key, Base64.URL_SAFE), "AES");
    }

    /**
     * Initialize the encryption or decryption cipher
     *
     * @param encode the encode or not
     * @param key    the secret key
     * @return Cipher, or null if the key is invalid
     */
    public final static Cipher createCipher(boolean encode, SecretKeySpec key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            return cipher;
        } catch (InvalidKeyException e) {
            // A bad key is logged and reported as non-fatal when a crash reporter exists, and null
            // is returned to the caller.
            Log.e("RxCipher", "Invalid key");

            if (CyneDorApp.get() != null && CyneDorApp.get().getCrashlytics() != null) {
                CyneDorApp.get().getCrashlytics().logNonFatal(e);
            }
        } catch (Exception e) {
            // Any other failure, such as a missing algorithm, is rethrown unchanged without being
            // wrapped.
            throw AesCipher.<RuntimeException>sneakyThrow(e);
        }

        return null;
    }

    /**
     * Rethrows the given throwable without declaring its checked type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause. The return
        // type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
