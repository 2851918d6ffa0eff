// Stand-in for Flutter's MethodChannel.invokeMethod(method, arguments) without a result callback.
package t4;

import app.channel.ChannelHandler;

public final class ob {
    private ob() {
    }

    public static void c(b8.x_2 channel, String method, Object args) {
        channel.messenger.send((String) channel.U, ((c8.o_2) channel.W).encodeMethodCall(new ChannelHandler(method, args, 2, false)), null);
    }
}
