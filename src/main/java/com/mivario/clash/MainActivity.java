/*
 * Hosts the Flutter engine: on configuration it publishes a weak reference to itself in
 * ServiceStateHolder and creates a SyncHost on the engine, and on destruction it clears that
 * reference and launches a final ActionCommand.
 */
package com.mivario.clash;

import app.coroutines.ActionCommand;
import app.coroutines.ServiceStateHolder;
import app.plugins.SyncHost;

import app.core.NativeLogWriter;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

import r7.d_2;

import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.EmptyCoroutineContext;

import java.lang.ref.WeakReference;

public final class MainActivity extends d_2 implements CoroutineScope {
    @Override
    public final void onDestroy() {
        // The command is handed to NativeLogWriter.INSTANCE rather than this activity's own scope.
        BuildersKt.launch(NativeLogWriter.INSTANCE, EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ActionCommand(2, null, 2));
        // Cleared before super.onDestroy, so other code stops reaching this activity through the
        // holder once it is going away.
        ServiceStateHolder.activityRef = null;
        super.onDestroy();
    }

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling its siblings, and work runs
     * on the default dispatcher.
     */
    public final CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(CoroutineContext.DefaultImpls.plus(SupervisorKt.SupervisorJob(null), Dispatchers.getDefault()));

    @Override
    public final CoroutineContext getCoroutineContext() {
        return scope.getCoroutineContext();
    }

    /** Registers the app's plugin on the engine, as a Flutter app's plugins are when it starts. */
    @Override
    public void configureFlutterEngine(t7.b_2 messenger) {
        super.configureFlutterEngine(messenger);
        // A weak reference lets the activity be garbage collected even while ServiceStateHolder
        // still holds the reference.
        ServiceStateHolder.activityRef = new WeakReference<>(this);
        new SyncHost(messenger);
    }
}
