// Stand-in for Flutter's MethodChannel (BasicMessageChannel shares the class; the last
// constructor argument is the merged role, 4 = method channel). U = channel name, W = codec.
package b8;

import app.channel.ChannelHandler;

public class x_2 {
    public final t7.b_2 messenger;
    public Object U;
    public Object W;

    public x_2(t7.b_2 messenger, String name, Object codec, Object taskQueue, int role) {
        this.messenger = messenger;
        this.U = name;
        this.W = codec;
    }

    /** setMethodCallHandler: calls on this channel reach handler through ChannelHandler's method-call dispatch. */
    public void G(c8.m_2 handler) {
        // The task queue given to the constructor is dropped here, whereas Flutter's MethodChannel
        // passes it on to setMessageHandler.
        messenger.setMessageHandler((String) U, handler == null ? null : new ChannelHandler(handler, this, 18, false));
    }
}
