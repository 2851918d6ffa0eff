// Stand-in for Flutter's MethodChannel.Result of an incoming call (role 1): encodes the answer with the channel's
// codec and hands it to the messenger's reply (which may be null).
package b8;

import app.channel.ChannelHandler;

public class s_2 {
    private final Object owner;
    private final t7.f reply;

    public s_2(Object owner, Object reply, int role) {
        this.owner = owner;
        this.reply = (t7.f) reply;
    }

    private c8.o_2 codec() {
        return (c8.o_2) ((x_2) ((ChannelHandler) owner).second).W;
    }

    /** success */
    public void d(Object result) {
        if (reply != null) reply.a(codec().encodeSuccessEnvelope(result));
    }

    /** notImplemented */
    public void e() {
        if (reply != null) reply.a(null);
    }

    /** error */
    public void f(String code, String message, Object details) {
        if (reply != null) reply.a(codec().encodeErrorEnvelope(code, message, details));
    }
}
