/*
 * Drives a Quick Settings tile. A tap opens the toggle intent from ByteFormatter and collapses the
 * panel, and while the tile is listening a TileUpdater coroutine runs in a scope that is replaced
 * on each onStartListening and cancelled in onStopListening.
 */
package com.mivario.clash;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import app.coroutines.TileUpdater;

import app.core.ServiceAction;

import app.common.ByteFormatter;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.CoroutineContext;

public final class TileService extends android.service.quicksettings.TileService {
    public static final int DEFAULT_CODE = 0;
    public CoroutineScope scope;

    @Override
    public final void onClick() {
        super.onClick();
        Intent intent = ByteFormatter.intentFor(ServiceAction.TOGGLE);
        PendingIntent pendingIntent = ByteFormatter.pendingIntentOf(intent);
        // From API 34 the Intent overload of startActivityAndCollapse is deprecated, so the
        // PendingIntent form is used there and the Intent form only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startActivityAndCollapse(pendingIntent);
        } else {
            startActivityAndCollapse(intent);
        }
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        // Any scope from an earlier listening period is cancelled first, so at most one
        // TileUpdater from this service runs at a time.
        CoroutineScope holder = scope;
        if (holder != null) {
            CoroutineScopeKt.cancel(holder, null);
        }
        scope = CoroutineScopeKt.CoroutineScope(CoroutineContext.DefaultImpls.plus(SupervisorKt.SupervisorJob(null), Dispatchers.getDefault()));
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new TileUpdater(this, null, 0));
    }

    @Override
    public final void onStopListening() {
        CoroutineScope holder = scope;
        if (holder != null) {
            // Cancelling stops the updater while the tile is not listening; the field keeps the
            // cancelled scope until the next onStartListening replaces it.
            CoroutineScopeKt.cancel(holder, null);
        }
        super.onStopListening();
    }
}
