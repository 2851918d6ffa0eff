// Stand-in for CameraX Logger.
package t4;

import android.util.Log;

/**
 * Logs every message as given, unlike CameraX's Logger, which first checks a minimum log level.
 */
public final class sf {
    private sf() {}

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void j(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
