// Stand-in for Flutter's BinaryMessenger.BinaryReply: hands an encoded reply (null = no answer) back to the sender.
package t7;

import java.nio.ByteBuffer;

public interface f {
    void a(ByteBuffer reply);
}
