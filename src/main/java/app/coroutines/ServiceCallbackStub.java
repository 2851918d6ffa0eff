/*
 * Binder-side receiver for chunked replies. onTransact decodes transaction code 1 into a byte
 * array, a last flag and an acknowledgement binder, then hands them to dispatch. dispatch stores
 * the chunk, acknowledges it through LeaseService.acknowledge, and on the last chunk joins the
 * stored chunks with ChunkEncoder.join and passes the string to callback. Exceptions thrown by
 * callback are caught and logged, so they never travel back through the binder.
 */
package app.coroutines;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import app.logging.ErrorLogger;
import app.core.NativeLogWriter;
import app.service.AckInterface;
import app.service.AckStub;
import app.service.CallbackInterface;
import app.util.ChunkEncoder;

/**
 * Gathers chunks into results until one marked last arrives, then joins them and passes the string
 * to callback. kind only changes the failure log text.
 */
public final class ServiceCallbackStub extends Binder implements CallbackInterface {

    /**
     * May be null, in which case the joined string is built but passed nowhere and nothing is
     * logged.
     */
    public final kotlin.jvm.functions.Function1 callback;
    /**
     * Chunks are appended in arrival order; only the join step locks the list.
     */
    public final List results;
    public final int kind;

    public ServiceCallbackStub(List list, kotlin.jvm.functions.Function1 callback, int i) {
        super();
        this.kind = i;
        this.results = list;
        this.callback = callback;
        // Attaching the descriptor lets queryLocalInterface on this binder return this object
        // directly within the same process.
        this.attachInterface(this, "com.mivario.clash.service.ICallbackInterface");
    }

    @Override
    public final void dispatch(byte[] bytes, boolean last, AckInterface ack) {
        switch (this.kind) {
            case 0:
                // A null chunk is stored as a zero-length array, so the joined list never contains
                // null entries.
                if (bytes == null) {
                    bytes = new byte[0];
                }
                this.results.add(bytes);


                // Every chunk, including the last, is acknowledged before any joining, so the
                // sender can go on while the callback runs.
                LeaseService.acknowledge(ack);
                // the chunks are joined once the last one arrives
                if (last) {
                    List results = this.results;
                    Object success;
                    String value;
                    synchronized (results) {
                        value = ChunkEncoder.join(results);
                    }
                    kotlin.jvm.functions.Function1 cb = this.callback;
                    // success ends up as Unit on success, a Result.Failure on an exception, or
                    // null with no callback; only the Failure case yields an error below.
                    if (cb != null) {
                        try {
                            cb.invoke(value);
                            success = kotlin.Unit.INSTANCE;
                        } catch (Throwable e) {
                            success = kotlin.ResultKt.createFailure(e);
                        }
                    } else {
                        success = null;
                    }
                    Throwable error = (success instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) success).exception : null);
                    if (error != null) {
                        String message = error.getMessage();
                        // Exceptions without a message are logged by their simple class name
                        // instead.
                        if (message == null) {
                            message = error.getClass().getSimpleName();
                        }
                        ErrorLogger.warn("Android action callback failed: ", message, NativeLogWriter.INSTANCE);
                    }
                }
                return;
            // This branch matches kind 0 except for the text of the failure log.
            default:
                if (bytes == null) {
                    bytes = new byte[0];
                }
                this.results.add(bytes);


                LeaseService.acknowledge(ack);
                if (last) {
                    List results = this.results;
                    Object success;
                    String value;
                    synchronized (results) {
                        value = ChunkEncoder.join(results);
                    }
                    kotlin.jvm.functions.Function1 cb = this.callback;
                    if (cb != null) {
                        try {
                            cb.invoke(value);
                            success = kotlin.Unit.INSTANCE;
                        } catch (Throwable e) {
                            success = kotlin.ResultKt.createFailure(e);
                        }
                    } else {
                        success = null;
                    }
                    Throwable error = (success instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) success).exception : null);
                    if (error != null) {
                        String message = error.getMessage();
                        if (message == null) {
                            message = error.getClass().getSimpleName();
                        }
                        ErrorLogger.warn("Android setup callback failed: ", message, NativeLogWriter.INSTANCE);
                    }
                }
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user transaction codes carry the descriptor, so system codes such as
        // INTERFACE_TRANSACTION skip the check.
        if (code >= 1 && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.mivario.clash.service.ICallbackInterface");
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.mivario.clash.service.ICallbackInterface");
            return true;
        }
        // Code 1 is the only user transaction handled here; any other code goes to the base
        // Binder.
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // The read order must match the sender's write order: byte array, then an int flag, then a
        // binder. Any non-zero int counts as last.
        byte[] bytes = data.createByteArray();
        boolean last = data.readInt() != 0;
        IBinder binder = data.readStrongBinder();
        AckInterface ack;
        if (binder == null) {
            ack = null;
        } else {
            // An acknowledger in the same process is used as is; a remote binder is wrapped in an
            // AckStub that forwards calls to it.
            IInterface iface = binder.queryLocalInterface("com.mivario.clash.service.IAckInterface");
            if (iface instanceof AckInterface) {
                ack = (AckInterface) iface;
            } else {
                AckStub stub = new AckStub();
                stub.remote = binder;
                ack = stub;
            }
        }
        this.dispatch(bytes, last, ack);
        // Nothing is written to reply for code 1.
        return true;
    }
}
