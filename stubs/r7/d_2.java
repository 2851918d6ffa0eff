// Stand-in for Flutter's FlutterActivity (the host of the Flutter engine): a plain Activity that owns a loopback
// messenger (t7.b_2) for its lifetime. As the engine does when it starts, it creates the system channels on the
// messenger through the app's own handlers, with no host plugin handed in; then subclasses register their plugins.
package r7;

import android.app.Activity;
import android.os.Bundle;

import app.channel.ChannelHandler;

public class d_2 extends Activity {
    public t7.b_2 messenger;
    /** The platform and text-input channels, whose second is the host plugin once one is set. */
    public ChannelHandler platformChannel;
    public ChannelHandler textInputChannel;
    /** The keyboard channel's holder, whose U is the keyboard manager once one is set. */
    public a0.e1_2 keyboardChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new t7.b_2();
        platformChannel = new ChannelHandler(messenger, 8);
        textInputChannel = new ChannelHandler(messenger, 13);
        new ChannelHandler(messenger, 7); // flutter/localization
        new ChannelHandler(messenger, 9); // flutter/platform_views_2
        new ChannelHandler(messenger, 10); // flutter/platform_views
        new ChannelHandler(messenger, getPackageManager());
        keyboardChannel = new a0.e1_2(null, 0);
        new b8.x_2(messenger, "flutter/keyboard", c8.t_2.a, null, 4).G(new ChannelHandler(keyboardChannel));
        configureFlutterEngine(messenger);
    }

    /** Registers the app's plugins on the engine's messenger; empty here. */
    public void configureFlutterEngine(t7.b_2 messenger) {
    }

    @Override
    protected void onDestroy() {
        messenger = null;
        super.onDestroy();
    }
}
