// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package c8;

public interface m_2 {
    void r(app.channel.ChannelHandler call, b8.s_2 result);
}
