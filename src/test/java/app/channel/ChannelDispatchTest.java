/*
 * Checks how method calls and plain messages are routed through a t7.b_2 to handlers and how the
 * answers come back encoded. send captures whatever reply arrives, and invoke encodes a method
 * call and decodes the reply envelope, turning error envelopes into a FlutterException. Both
 * codecs are driven through one handler, and the tests also cover a throwing handler, a message
 * channel and argument lookup.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import c8.FlutterException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelDispatchTest {
    /**
     * Compared by identity, this empty buffer tells "no reply yet" apart from a null reply.
     */
    static final ByteBuffer NONE = ByteBuffer.allocate(0);

    static ByteBuffer send(t7.b_2 m, String channel, ByteBuffer message) {
        ByteBuffer[] reply = {NONE};
        // Only a reply delivered before send returns is captured; otherwise NONE stays.
        m.send(channel, message, r -> reply[0] = r);
        return reply[0];
    }

    static Object invoke(t7.b_2 m, String channel, c8.o_2 codec, String method, Object args) {
        ByteBuffer reply = send(m, channel, codec.encodeMethodCall(new ChannelHandler(method, args, 2, false)));
        // A null reply or no reply is passed through unchanged; only a real buffer is decoded, and
        // an error envelope makes decodeEnvelope throw.
        return reply == NONE || reply == null ? reply : codec.decodeEnvelope(reply);
    }

    @Test
    public void methodCallReachesHandlerAndAnswerComesBackEncoded() {
        for (c8.o_2 codec : new c8.o_2[] {c8.t_2.a, c8.k.a}) {
            t7.b_2 m = new t7.b_2();
            // "double" answers n × 2, "fail" answers an error carrying n, and any other method
            // calls e(), which invoke sees as null.
            new b8.x_2(m, "app", codec, null, 4).G((call, result) -> {
                Number n = (Number) call.getValue("n");
                if (call.first.equals("double")) result.d(n.intValue() * 2);
                else if (call.first.equals("fail")) result.f("bad", "refused", n);
                else result.e();
            });
            // 7 × 2 = 14 comes back through both codecs.
            assertEquals(14, invoke(m, "app", codec, "double", Map.of("n", 7)));
            FlutterException e = assertThrows(FlutterException.class, () -> invoke(m, "app", codec, "fail", Map.of("n", 3)));
            assertEquals("bad", e.code);
            assertEquals("refused", e.getMessage());
            // The error's details are the n sent with the call, here 3.
            assertEquals(3, e.details);
            assertNull(invoke(m, "app", codec, "other", null));
        }
    }

    @Test
    public void throwingHandlerGivesErrorEnvelopeWithStackTrace() throws Exception {
        t7.b_2 m = new t7.b_2();
        new b8.x_2(m, "app", c8.k.a, null, 4).G((call, result) -> {
            throw new IllegalStateException("boom");
        });
        ByteBuffer reply = send(m, "app", c8.k.a.encodeMethodCall(new ChannelHandler("go", null, 2, false)));
        // The reply from c8.k.a is UTF-8 JSON: "error", the message, null details, then the stack
        // trace text.
        JSONArray error = new JSONArray(StandardCharsets.UTF_8.decode(reply).toString());
        assertEquals("error", error.get(0));
        assertEquals("boom", error.get(1));
        assertTrue(error.isNull(2));
        assertTrue(error.getString(3).startsWith("java.lang.IllegalStateException: boom"));
        // A message that does not decode never reaches the handler; the messenger answers null.
        assertNull(send(m, "app", ByteBuffer.wrap(new byte[] {'{'})));
    }

    @Test
    public void messageChannelReplyIsEncoded() {
        t7.b_2 m = new t7.b_2();
        b8.x_2 channel = new b8.x_2(m, "messages", c8.t_2.a, null, 4);
        // The handler answers "got " plus the message, so "hi" comes back as "got hi".
        m.setMessageHandler("messages", new ChannelHandler((c8.b_2) (message, reply) -> reply.j("got " + message), channel, 17, false));
        assertEquals("got hi", c8.t_2.a.b(send(m, "messages", c8.t_2.a.a("hi"))));
        m.setMessageHandler("messages", new ChannelHandler((c8.b_2) (message, reply) -> {
            throw new IllegalStateException("boom");
        }, channel, 17, false));
        // A handler that throws leaves the sender with a null reply.
        assertNull(send(m, "messages", c8.t_2.a.a("hi")));
    }

    @Test
    public void getValueNeedsMapOrJsonArguments() {
        // With null arguments the lookup gives null, and with a plain string it throws
        // ClassCastException.
        assertNull(new ChannelHandler("m", null, 2, false).getValue("k"));
        assertThrows(ClassCastException.class, () -> new ChannelHandler("m", "text", 2, false).getValue("k"));
    }
}
