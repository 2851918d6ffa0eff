// Stand-in for flutter_secure_storage's FlutterSecureStorage: b = context, d = current storage cipher,
// e = storage cipher factory.
package c7;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class g_2 {
    public final Context b;
    public Object d;
    public final CipherFactory e = new CipherFactory();

    public g_2(Context context) {
        this.b = context;
    }

    /** StorageCipherFactory for the configured algorithm, AES-GCM. */
    public static final class CipherFactory {
        /** getCurrentStorageCipher: the values are encrypted with the cipher that the biometric prompt authenticated. */
        public Object d(Context context, Cipher authenticated) throws Exception {
            if (authenticated == null || !authenticated.getAlgorithm().startsWith("AES/GCM")) {
                throw new GeneralSecurityException("Storage cipher needs an AES/GCM cipher, got " + (authenticated == null ? null : authenticated.getAlgorithm()));
            }
            return authenticated;
        }
    }
}
