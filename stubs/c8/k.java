// Stand-in for Flutter's JSONMethodCodec: method calls and envelopes as UTF-8 JSON. Call {"method":m,"args":a};
// success [result]; error [code, message, details] (and the stack trace as a fourth element). JSON null is null;
// objects and arrays arrive as JSONObject / JSONArray.
package c8;

import app.channel.ChannelHandler;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class k implements o_2 {
    public static final k a = new k();

    private k() {
    }

    private static ByteBuffer encode(Object json) {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    private static Object decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        try {
            // This stub ignores text after the first JSON value, while Flutter's JSONMessageCodec
            // rejects it with IllegalArgumentException "Invalid JSON".
            return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    private static Object wrap(Object value) {
        return value == null ? JSONObject.NULL : JSONObject.wrap(value);
    }

    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public ChannelHandler e(ByteBuffer call) {
        Object json = decode(call);
        if (json instanceof JSONObject && ((JSONObject) json).opt("method") instanceof String) {
            JSONObject map = (JSONObject) json;
            return new ChannelHandler(map.opt("method"), unwrap(map.opt("args")), 2, false);
        }
        throw new IllegalArgumentException("Invalid method call: " + json);
    }

    @Override
    public ByteBuffer b(String errorMessage, String stacktrace) {
        return encode(new JSONArray().put("error").put(wrap(errorMessage)).put(JSONObject.NULL).put(wrap(stacktrace)));
    }

    @Override
    public ByteBuffer encodeMethodCall(ChannelHandler call) {
        try {
            return encode(new JSONObject().put("method", call.first).put("args", wrap(call.second)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(wrap(result)));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encode(new JSONArray().put(code).put(wrap(message)).put(wrap(details)));
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        Object json = decode(envelope);
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            if (array.length() == 1) {
                return unwrap(array.opt(0));
            }
            if (array.length() >= 3 && array.opt(0) instanceof String && (array.isNull(1) || array.opt(1) instanceof String)) {
                throw new FlutterException(array.optString(0), (String) unwrap(array.opt(1)), unwrap(array.opt(2)));
            }
        }
        throw new IllegalArgumentException("Invalid envelope: " + json);
    }
}
