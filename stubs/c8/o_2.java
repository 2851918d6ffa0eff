// Stand-in for Flutter's MethodCodec: method calls and their success/error envelopes.
package c8;

import app.channel.ChannelHandler;

import java.nio.ByteBuffer;

public interface o_2 {
    /** decodeMethodCall: a kind-2 ChannelHandler (first = method, second = arguments). */
    ChannelHandler e(ByteBuffer call);

    /** encodeErrorEnvelopeWithStacktrace with code "error" and no details. */
    ByteBuffer b(String errorMessage, String stacktrace);

    ByteBuffer encodeMethodCall(ChannelHandler call);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);

    /** The result of a success envelope; an error envelope throws FlutterException. */
    Object decodeEnvelope(ByteBuffer envelope);
}
