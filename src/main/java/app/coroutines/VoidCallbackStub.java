/*
 * Binder receiver for a no-argument start notification. onTransact checks the interface descriptor
 * and, for transaction code 1, calls notifyStart. notifyStart runs callback and logs any exception
 * it throws instead of passing it back over the binder.
 */
package app.coroutines;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.logging.ErrorLogger;
import app.core.NativeLogWriter;
import app.service.VoidInterface;

public final class VoidCallbackStub extends Binder implements VoidInterface {

    /**
     * May be null, in which case a notification does nothing.
     */
    public final kotlin.jvm.functions.Function0 callback;

    public VoidCallbackStub(kotlin.jvm.functions.Function0 callback) {
        super();
        this.callback = callback;
        this.attachInterface(this, "com.mivario.clash.service.IVoidInterface");
    }

    @Override
    public final void notifyStart() {
        Object result;
        kotlin.jvm.functions.Function0 handler = this.callback;
        if (handler != null) {
            try {
                handler.invoke();
                result = kotlin.Unit.INSTANCE;
            } catch (Throwable e) {
                result = kotlin.ResultKt.createFailure(e);
            }
        } else {
            result = null;
        }

        // Only a caught exception produces a Failure; success or a missing callback logs nothing.
        Throwable error = (result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null);
        if (error != null) {
            String message = error.getMessage();
            // Exceptions without a message are logged by their simple class name.
            if (message == null) {
                message = error.getClass().getSimpleName();
            }


            ErrorLogger.warn("Android setup start callback failed: ", message, NativeLogWriter.INSTANCE);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= 1 && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.mivario.clash.service.IVoidInterface");
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.mivario.clash.service.IVoidInterface");
            return true;
        }
        // Code 1 is the only user transaction handled; other codes go to the base Binder.
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // Nothing is written to reply, and true is returned even when the callback failed.
        notifyStart();
        return true;
    }
}
