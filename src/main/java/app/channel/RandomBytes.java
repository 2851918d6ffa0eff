/*
 * Fills new byte arrays from a per-thread SecureRandom, so concurrent callers never share one
 * generator instance.
 */
package app.channel;

import java.security.SecureRandom;

public abstract class RandomBytes {
    public static final ThreadLocal<SecureRandom> randomPool = ThreadLocal.withInitial(SecureRandom::new);

    public static byte[] randomBytes(int length) {
        byte[] buffer = new byte[length];
        randomPool.get().nextBytes(buffer);
        return buffer;
    }
}
