package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import l9.r_2;

/**
 * Turns binding callbacks into a p8.b_2 result for the listener. A binder is passed only on
 * connect, together with an empty message. The listener can get several results over one binding,
 * such as a connect followed by a disconnect.
 */
public final class ServiceBindingListener implements ServiceConnection {
   public final r_2 listener;

   public ServiceBindingListener(r_2 listener) {
      this.listener = listener;
   }

   @Override
   public final void onBindingDied(ComponentName name) {
      p8.b_2 result = new p8.b_2(null, "Service binding died");
      listener.p(result);
   }

   @Override
   public final void onNullBinding(ComponentName name) {
      p8.b_2 result = new p8.b_2(null, "Service returned an empty binder");
      listener.p(result);
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      r_2 listener = this.listener;
      // A connect with a null binder is reported as a failure, "Binder empty", rather than a
      // success.
      if (service != null) {
         try {
            // Keeps the RemoteException handler below valid for the compiler
            if (false) {
               throw (RemoteException) null;
            }

            listener.p(new p8.b_2(service, ""));
            return;
         } catch (RemoteException e) {
            listener.p(new p8.b_2(null, n.f.B("Failed to link to death: ", e.getMessage())));
            return;
         }
      }

      listener.p(new p8.b_2(null, "Binder empty"));
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      p8.b_2 result = new p8.b_2(null, "Service disconnected");
      listener.p(result);
   }
}
