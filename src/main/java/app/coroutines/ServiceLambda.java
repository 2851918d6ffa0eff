/*
 * Function-reference wrapper whose invoke runs one of nine behaviours picked by tag, using the
 * receiver stored by FunctionReferenceImpl and its single argument. Tag 0 handles a service
 * disconnect only while LeaseService.disconnected is still false. It collects crash history,
 * launches a ServiceTask, stops two services, then launches a DisconnectTask, logging each failure
 * instead of throwing. Other tags forward to collect, complete a job exceptionally, report a crash
 * over SyncHost's channel, post a SyncUpdate, clear ServiceState after a remote disconnect, or
 * call VpnService.protect. The rest cast to short-named types.
 */
package app.coroutines;

import com.mivario.clash.Application;
import com.mivario.clash.service.CommonService;
import com.mivario.clash.service.RemoteService;
import com.mivario.clash.service.VpnService;

import app.common.ByteFormatter;
import app.logging.ErrorLogger;
import app.plugins.SyncDispatcher;
import app.plugins.SyncHost;
import app.plugins.SyncUpdate;
import app.core.NativeLogWriter;
import app.core.StartupTrace;
import app.service.ServiceState;

import t4.ob;

/**
 * Each tag value picks a separate behaviour and casts the receiver to a different type, so the
 * tag must match the object passed at construction.
 */
public final class ServiceLambda extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public final int tag;

    /**
     * unused is ignored; the other values go to FunctionReferenceImpl, which supplies the receiver
     * read in invoke.
     */
    public ServiceLambda(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused, int tag) {
        super(arity, receiver, owner, name, signature, flags);
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (tag) {
            case 0: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                String reason = (String) p0;
                // getClass throws NullPointerException on a null reason before the flag is
                // touched.
                reason.getClass();
                // only the first disconnect of a connection is handled
                if (!LeaseService.disconnected.compareAndSet(false, true)) {
                    ErrorLogger.warn("duplicate Android service disconnect ignored: ", reason, NativeLogWriter.INSTANCE);
                } else {
                    StartupTrace.mark("service.disconnected");
                    Object collected;
                    try {
                        Application application = NativeLogWriter.application;
                        // A null application throws here and is logged as a crash-history failure
                        // rather than stopping the disconnect handling.
                        application.getClass();
                        StartupTrace.collectCrashHistory(application);
                        collected = unit;
                    } catch (Throwable e) {
                        collected = kotlin.ResultKt.createFailure(e);
                    }
                    Throwable collectError = (collected instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) collected).exception : null);
                    if (collectError != null) {
                        String message = collectError.getMessage();
                        if (message == null) {
                            message = collectError.getClass().getSimpleName();
                        }
                        ErrorLogger.warn("failed to collect native crash history: ", message, NativeLogWriter.INSTANCE);
                    }
                    // Launched on NativeLogWriter.INSTANCE as scope and not awaited, so the
                    // services below are stopped while the task may still be running.
                    kotlinx.coroutines.BuildersKt.launch(NativeLogWriter.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ServiceTask(2, null, 0));
                    Object stopped;
                    try {
                        // The VpnService stop result is discarded, and stopped holds only the
                        // CommonService result. If the first call throws, the second is skipped
                        // and the exception is logged.
                        NativeLogWriter.application.stopService(ByteFormatter.toIntent(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(VpnService.class)));
                        stopped = NativeLogWriter.application.stopService(ByteFormatter.toIntent(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CommonService.class)));
                    } catch (Throwable e) {
                        stopped = kotlin.ResultKt.createFailure(e);
                    }
                    Throwable stopError = (stopped instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) stopped).exception : null);
                    if (stopError != null) {
                        String message = stopError.getMessage();
                        if (message == null) {
                            message = stopError.getClass().getSimpleName();
                        }
                        ErrorLogger.warn("failed to clear native service after disconnect: ", message, NativeLogWriter.INSTANCE);
                    }
                    // DisconnectTask is launched last, after both stop attempts, carrying the
                    // original reason.
                    kotlinx.coroutines.BuildersKt.launch(NativeLogWriter.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DisconnectTask(reason, null, 0));
                }
                return unit;
            }
            case 1: {
                kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p0;
                // Returns collect's value unchanged, which may be the suspended marker.
                return ((ServiceStateHolder) receiver).collect(continuation);
            }
            case 2: {
                Throwable cause = (Throwable) p0;
                ((kotlinx.coroutines.CompletableJob) receiver).completeExceptionally(cause);
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                String error = (String) p0;
                error.getClass();
                SyncHost host = (SyncHost) receiver;
                host.getClass();
                // The run state is set to STOP before, and regardless of, whether the crash can be
                // reported.
                ServiceStateHolder.runState.setValue(RunState.STOP);
                if (host.ready) {
                    try {
                        b8.x_2 n = host.channel;
                        if (n == null) {
                            // An unset channel throws inside the try, so it is swallowed by the
                            // catch below like any other reporting failure.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("flutterMethodChannel");
                            throw null;
                        }
                        ob.c(n, "crash", error);
                    } catch (Throwable e) {
                        // reporting the crash to Flutter is best effort
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                // Unboxing throws NullPointerException if the argument is null.
                boolean status = (Boolean) p0;
                SyncDispatcher dispatcher = (SyncDispatcher) receiver;
                dispatcher.post(new SyncUpdate(dispatcher, status));
                return kotlin.Unit.INSTANCE;
            }
            case 5: {
                String error2 = (String) p0;
                error2.getClass();
                // Once the service is destroyed, the disconnect is neither logged nor allowed to
                // clear ServiceState.
                if (!((RemoteService) receiver).destroyed) {
                    ErrorLogger.warn("Background service disconnected: ", error2, NativeLogWriter.INSTANCE);
                    ServiceState.intent = null;
                    ServiceState.connector = null;
                }
                return kotlin.Unit.INSTANCE;
            }
            case 6:
                // Returns protect's result boxed.
                return ((VpnService) receiver).protect(((Number) p0).intValue());
            case 7: {
                u6.b_2 params = (u6.b_2) p0;
                y6.d_2 handle2;
                // A null argument is replaced by y6.d_2.d0; both paths make the same lookup and
                // call a.
                if (params == null) {
                    handle2 = ((y6.c_2) s6.g_2.c().a(y6.c_2.class)).a(y6.d_2.d0);
                } else {
                    handle2 = ((y6.c_2) s6.g_2.c().a(y6.c_2.class)).a(params);
                }
                return handle2;
            }
            default: {
                c8.q_2 listener = (c8.q_2) p0;
                // A null listener throws before it can reach the list.
                listener.getClass();
                ((s7.d_2) receiver).c.add(listener);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
