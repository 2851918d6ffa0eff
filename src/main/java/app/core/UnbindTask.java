/*
 * A Runnable that ends one service connection: it unbinds only while the shared bound flag is
 * still set, then closes the connection's flow channel normally.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Posted by MainThreadTask when a connection's flow ends: on the main thread, unbinds once if the
 * bind had succeeded, then closes the flow's channel.
 */
public final class UnbindTask implements Runnable {
   public final AtomicBoolean bound;
   public final ProducerScope listener;
   public final Context context;
   public final ServiceBindingListener connection;

   public UnbindTask(AtomicBoolean bound, ProducerScope listener, Context context, ServiceBindingListener connection) {
      this.bound = bound;
      this.listener = listener;
      this.context = context;
      this.connection = connection;
   }

   @Override
   public final void run() {
      // getAndSet clears the flag in the same atomic step, so even if this runs twice,
      // unbindService is called at most once.
      if (bound.getAndSet(false)) {
         try {
            context.unbindService(connection);
         } catch (IllegalArgumentException e) {
            // already unbound by the system
         }
      }
      listener.close(null);
   }
}
