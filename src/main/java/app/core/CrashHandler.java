/*
 * Installed as an uncaught-exception handler, it writes a CRASH record to StartupTrace's file
 * holding the thread name, stack trace and recent startup marks. It logs a one-line summary to the
 * native log. It then passes the error to the previous handler or, if there is none, prints it to
 * standard error.
 */
package app.core;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception in the startup trace and the native log, then hands it on to the
 * handler that was installed before, so the crash is never swallowed.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
   private final Context context;
   private final Thread.UncaughtExceptionHandler previous;

   public CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
      this.context = context;
      this.previous = previous;
   }

   @Override
   public void uncaughtException(Thread thread, Throwable error) {
      try {
         StringWriter stack = new StringWriter();
         // The full stack trace goes into the trace record, while the native log gets only the
         // exception's toString.
         error.printStackTrace(new PrintWriter(stack));
         StartupTrace.record(context, StartupTrace.property("CRASH") + "thread=" + thread.getName() + "\n"
                 + stack + StartupTrace.recentMarks());
         NativeLogWriter.appendNativeLog("Uncaught exception in thread " + thread.getName() + ": " + error);
      } catch (Throwable ignored) {
         // Recording must never stop the crash from reaching the previous handler
      }
      if (previous != null) {
         previous.uncaughtException(thread, error);
      } else {
         error.printStackTrace();
      }
   }
}
