// Stand-in for Flutter's BinaryMessenger (the engine's DartExecutor): a loopback that delivers each message sent on a
// channel to the handler registered for that channel in this process.
package t7;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 {
    private final Map<String, c8.c_2> handlers = new ConcurrentHashMap<>();

    public void setMessageHandler(String channel, c8.c_2 handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** No handler, or a handler that throws, answers null. reply may be null. */
    public void send(String channel, ByteBuffer message, f reply) {
        c8.c_2 handler = handlers.get(channel);
        if (handler == null) {
            if (reply != null) reply.a(null);
            return;
        }
        if (message != null) message.rewind();
        try {
            // The handler runs at once on the sender's thread, whereas Flutter delivers channel
            // messages asynchronously.
            handler.v(message, reply);
        } catch (Exception e) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
            if (reply != null) reply.a(null);
        }
    }
}
