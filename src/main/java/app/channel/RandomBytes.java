package app.channel;

import java.security.SecureRandom;

public abstract class RandomBytes {
    public static final c0.b_2 randomPool = new c0.b_2(5);

    /**
     * Zero length gives an empty array. A negative length throws NegativeArraySizeException.
     */
    public static byte[] randomBytes(int length) {
        byte[] buffer = new byte[length];
        ((SecureRandom) randomPool.get()).nextBytes(buffer);
        return buffer;
    }
}
