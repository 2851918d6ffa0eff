/*
 * Static warning helper that joins prefix and message and appends the result to the native log.
 */
package app.logging;

import app.core.NativeLogWriter;

public abstract class ErrorLogger {
   /**
    * Writes prefix and message as one line of the native log. The writer only names the log.
    */
   public static void warn(String prefix, String message, NativeLogWriter writer) {
      NativeLogWriter.appendNativeLog(prefix + message);
   }
}
