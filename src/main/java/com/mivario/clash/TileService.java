package com.mivario.clash;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import app.coroutines.TileUpdater;

import app.core.ServiceAction;

import app.common.ByteFormatter;

import j9.f0_2;
import j9.j1_2;
import j9.y_2;

import o9.d_2;

import t4.df;

public final class TileService extends android.service.quicksettings.TileService {
    public static final int DEFAULT_CODE = 0;
    public d_2 scope;

    @Override
    public final void onClick() {
        super.onClick();
        Intent intent = ByteFormatter.intentFor(ServiceAction.TOGGLE);
        PendingIntent pendingIntent = ByteFormatter.pendingIntentOf(intent);
        // API 34 and later take a PendingIntent here. The Intent overload is used only below that.
        if (Build.VERSION.SDK_INT >= 34) {
            startActivityAndCollapse(pendingIntent);
        } else {
            startActivityAndCollapse(intent);
        }
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        // The previous scope is cancelled before a new one is made, so at most one TileUpdater is
        // tied to this tile at a time.
        d_2 holder = scope;
        if (holder != null) {
            y_2.b(holder);
        }
        scope = y_2.a(df.c(new j1_2(), f0_2.a));
        y_2.k(scope, null, new TileUpdater(this, null, 0), 3);
    }

    @Override
    public final void onStopListening() {
        // Cancels the updater started in onStartListening. The scope field is left set, and the
        // next onStartListening cancels it again harmlessly.
        d_2 holder = scope;
        if (holder != null) {
            y_2.b(holder);
        }
        super.onStopListening();
    }
}
