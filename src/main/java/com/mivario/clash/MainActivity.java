package com.mivario.clash;

import app.coroutines.ActionCommand;
import app.coroutines.ServiceStateHolder;

import app.core.GlobalState;

import j9.f0_2;
import j9.j1_2;
import j9.v_2;
import j9.y_2;

import r7.d_2;

import s8.g_2;

import t4.df;

public final class MainActivity extends d_2 implements v_2 {
    @Override
    public final void onDestroy() {
        // The command is handed to GlobalState.INSTANCE rather than this activity's own scope.
        y_2.k(GlobalState.INSTANCE, null, new ActionCommand(2, null, 2), 3);
        // Cleared before super.onDestroy so no reference to the destroyed activity remains.
        ServiceStateHolder.activityRef = null;
        super.onDestroy();
    }

    public final o9.d_2 scope = y_2.a(df.c(new j1_2(), f0_2.a));

    @Override
    public final g_2 h() {
        return scope.T;
    }
}
