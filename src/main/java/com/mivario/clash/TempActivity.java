package com.mivario.clash;

import android.app.Activity;
import android.os.Bundle;

import c9.j_2;

import app.coroutines.ActionCommand;

import app.core.ServiceAction;

import app.common.ByteFormatter;

import j9.f0_2;
import j9.j1_2;
import j9.v_2;
import j9.y_2;

import o9.d_2;

import s8.g_2;

import t4.df;

/**
 * Activity with no UI that turns a START, STOP or TOGGLE action into a command and finishes.
 */
public final class TempActivity extends Activity implements v_2 {
    public final d_2 scope = y_2.a(df.c(new j1_2(), f0_2.a));

    @Override
    public final g_2 h() {
        return scope.T;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // Each action maps to its own ActionCommand code: START 3, STOP 4, TOGGLE 5. Any other
        // action does nothing.
        if (j_2.a(action, ByteFormatter.actionName(ServiceAction.START))) {
            y_2.k(this, null, new ActionCommand(2, null, 3), 3);
        } else if (j_2.a(action, ByteFormatter.actionName(ServiceAction.STOP))) {
            y_2.k(this, null, new ActionCommand(2, null, 4), 3);
        } else if (j_2.a(action, ByteFormatter.actionName(ServiceAction.TOGGLE))) {
            y_2.k(this, null, new ActionCommand(2, null, 5), 3);
        }
        // Always reached, whatever the action, so the activity never stays on screen.
        finish();
    }
}
