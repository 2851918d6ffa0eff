// Stand-in for Flutter's MessageCodec: encodes and decodes one message.
package c8;

import java.nio.ByteBuffer;

public interface l_2 {
    ByteBuffer a(Object message);

    Object b(ByteBuffer message);
}
