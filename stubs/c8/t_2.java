// Stand-in for Flutter's StandardMethodCodec over the StandardMessageCodec binary format (little-endian): tags
// 0 null, 1 true, 2 false, 3 int32, 4 int64, 6 float64 (8-aligned), 7 UTF-8 string, 8 byte[], 9 int[], 10 long[],
// 11 double[], 12 list, 13 map; sizes < 254 in one byte, else 254 + u16 or 255 + u32. A call is method then
// arguments; an envelope is 0 + result, or 1 + code, message, details (+ stack trace).
package c8;

import app.channel.ChannelHandler;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class t_2 implements o_2, l_2 {
    public static final t_2 a = new t_2();

    private t_2() {
    }

    // region StandardMessageCodec

    @Override
    public ByteBuffer a(Object message) {
        if (message == null) return null;
        Out out = new Out();
        write(out, message);
        return out.buffer();
    }

    @Override
    public Object b(ByteBuffer message) {
        if (message == null) return null;
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = read(message);
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    private static final class Out extends ByteArrayOutputStream {
        void le(long value, int bytes) {
            for (int i = 0; i < bytes; i++) write((int) (value >>> (8 * i)));
        }

        void align(int alignment) {
            while (count % alignment != 0) write(0);
        }

        void size(int size) {
            if (size < 254) {
                write(size);
            } else if (size <= 0xffff) {
                write(254);
                le(size, 2);
            } else {
                write(255);
                le(size, 4);
            }
        }

        ByteBuffer buffer() {
            ByteBuffer buffer = ByteBuffer.allocateDirect(count);
            buffer.put(buf, 0, count);
            buffer.flip();
            return buffer;
        }
    }

    private static void write(Out out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            out.le(((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            out.write(4);
            out.le((Long) value, 8);
        } else if (value instanceof Double || value instanceof Float) {
            out.write(6);
            out.align(8);
            out.le(Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof CharSequence) {
            byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
            out.write(7);
            out.size(bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.write(8);
            out.size(bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            out.write(9);
            out.size(array.length);
            out.align(4);
            for (int v : array) out.le(v, 4);
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            out.write(10);
            out.size(array.length);
            out.align(8);
            for (long v : array) out.le(v, 8);
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            out.write(11);
            out.size(array.length);
            out.align(8);
            for (double v : array) out.le(Double.doubleToLongBits(v), 8);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(12);
            out.size(list.size());
            for (Object item : list) write(out, item);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(13);
            out.size(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            // In this stub a BigInteger or a float[] also ends here, while Flutter's
            // StandardMessageCodec writes a BigInteger as a hex string under tag 5 and a float[]
            // under tag 14.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static int size(ByteBuffer in) {
        int size = in.get() & 0xff;
        if (size == 254) return in.getShort() & 0xffff;
        if (size == 255) return in.getInt();
        return size;
    }

    private static void align(ByteBuffer in, int alignment) {
        int mod = in.position() % alignment;
        if (mod != 0) in.position(in.position() + alignment - mod);
    }

    private static Object read(ByteBuffer in) {
        if (!in.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        int type = in.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 6:
                align(in, 8);
                return in.getDouble();
            case 7:
            case 8: {
                byte[] bytes = new byte[size(in)];
                in.get(bytes);
                return type == 7 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            }
            case 9: {
                int[] array = new int[size(in)];
                align(in, 4);
                in.asIntBuffer().get(array);
                in.position(in.position() + 4 * array.length);
                return array;
            }
            case 10: {
                long[] array = new long[size(in)];
                align(in, 8);
                in.asLongBuffer().get(array);
                in.position(in.position() + 8 * array.length);
                return array;
            }
            case 11: {
                double[] array = new double[size(in)];
                align(in, 8);
                in.asDoubleBuffer().get(array);
                in.position(in.position() + 8 * array.length);
                return array;
            }
            case 12: {
                int size = size(in);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(read(in));
                return list;
            }
            case 13: {
                int size = size(in);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(read(in), read(in));
                return map;
            }
            // Tags 5 and 14 also fail here, while Flutter's codec reads them back as a BigInteger
            // and a float[].
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    // endregion

    // region StandardMethodCodec

    @Override
    public ChannelHandler e(ByteBuffer call) {
        call.order(ByteOrder.LITTLE_ENDIAN);
        Object method = read(call);
        Object args = read(call);
        if (method instanceof String && !call.hasRemaining()) {
            return new ChannelHandler(method, args, 2, false);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer b(String errorMessage, String stacktrace) {
        return error("error", errorMessage, null, stacktrace, true);
    }

    @Override
    public ByteBuffer encodeMethodCall(ChannelHandler call) {
        Out out = new Out();
        write(out, call.first);
        write(out, call.second);
        return out.buffer();
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        Out out = new Out();
        out.write(0);
        write(out, result);
        return out.buffer();
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return error(code, message, details, null, false);
    }

    private static ByteBuffer error(String code, String message, Object details, String stacktrace, boolean withStack) {
        Out out = new Out();
        out.write(1);
        write(out, code);
        write(out, message);
        // Details are written as given, so a Throwable fails as an unsupported value; Flutter's
        // StandardMethodCodec writes the Throwable's stack trace string in its place.
        write(out, details);
        if (withStack) write(out, stacktrace);
        return out.buffer();
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        int flag = envelope.hasRemaining() ? envelope.get() : -1;
        if (flag == 0) {
            Object result = read(envelope);
            if (!envelope.hasRemaining()) return result;
        } else if (flag == 1) {
            Object code = read(envelope);
            Object message = read(envelope);
            Object details = read(envelope);
            if (envelope.hasRemaining()) read(envelope); // the stack trace
            if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    // endregion
}
