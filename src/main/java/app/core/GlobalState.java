package app.core;

/**
 * The per-process global under the name the services and activities use: the app context, the
 * native log and the app-wide scope are NativeLogWriter's statics.
 */
public final class GlobalState extends NativeLogWriter {
   private GlobalState() {
   }
}
