package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Turns binding callbacks into a kotlin.Pair result for the listener. A binder is passed only on
 * connect, together with an empty message. The listener can get several results over one binding,
 * such as a connect followed by a disconnect.
 */
public final class ServiceBindingListener implements ServiceConnection {
   public final ProducerScope listener;

   public ServiceBindingListener(ProducerScope listener) {
      this.listener = listener;
   }

   @Override
   public final void onBindingDied(ComponentName name) {
      kotlin.Pair result = new kotlin.Pair(null, "Service binding died");
      kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(listener, result);
   }

   @Override
   public final void onNullBinding(ComponentName name) {
      kotlin.Pair result = new kotlin.Pair(null, "Service returned an empty binder");
      kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(listener, result);
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      ProducerScope listener = this.listener;
      // A connect with a null binder is reported as a failure, "Binder empty", rather than a
      // success.
      if (service != null) {
         try {
            // Keeps the RemoteException handler below valid for the compiler
            if (false) {
               throw (RemoteException) null;
            }

            kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(listener, new kotlin.Pair(service, ""));
            return;
         } catch (RemoteException e) {
            kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(listener, new kotlin.Pair(null, "Failed to link to death: " + e.getMessage()));
            return;
         }
      }

      kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(listener, new kotlin.Pair(null, "Binder empty"));
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      kotlin.Pair result = new kotlin.Pair(null, "Service disconnected");
      kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(listener, result);
   }
}
