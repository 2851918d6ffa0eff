/*
 * Calling invoke posts an UnbindTask to the main looper and returns at once, without waiting for
 * that task to run. The task carries the shared started flag, the listener, the context and the
 * connection.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.channels.ProducerScope;

public final class MainThreadTask implements kotlin.jvm.functions.Function0 {
   public final AtomicBoolean started;
   public final Context context;
   public final ServiceBindingListener connection;
   public final ProducerScope listener;

   public MainThreadTask(AtomicBoolean started, ProducerScope listener, Context context, ServiceBindingListener connection) {
      this.started = started;
      this.context = context;
      this.connection = connection;
      this.listener = listener;
   }

   @Override
   public final Object invoke() {
      // A new Handler bound to the main looper is made on each call, so invoke works from any
      // thread.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new UnbindTask(started, listener, context, connection));
      return kotlin.Unit.INSTANCE;
   }
}
