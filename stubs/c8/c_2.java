// Stand-in for Flutter's BinaryMessenger.BinaryMessageHandler.
package c8;

import java.nio.ByteBuffer;

public interface c_2 {
    void v(ByteBuffer message, t7.f reply) throws l7.a_2, l7.c_2;
}
