// Stand-in for Flutter's FlutterActivity (the host of the Flutter engine): a plain Activity that owns a loopback
// messenger (t7.b_2) for its lifetime and lets subclasses register their plugins' channels on it.
package r7;

import android.app.Activity;
import android.os.Bundle;

public class d_2 extends Activity {
    public t7.b_2 messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new t7.b_2();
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
