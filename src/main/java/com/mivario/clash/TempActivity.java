/*
 * Turns an intent action into a service command without showing anything. The action is compared
 * with the names ByteFormatter gives START, STOP and TOGGLE, a matching ActionCommand is launched
 * on the activity's own coroutine scope, and the activity finishes at once.
 */
package com.mivario.clash;

import android.app.Activity;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import app.coroutines.ActionCommand;

import app.core.ServiceAction;

import app.common.ByteFormatter;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.EmptyCoroutineContext;

public final class TempActivity extends Activity implements CoroutineScope {
    /**
     * SupervisorJob plus the default dispatcher: a failing command coroutine does not cancel the
     * scope, and commands run off the main thread.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(CoroutineContext.DefaultImpls.plus(SupervisorKt.SupervisorJob(null), Dispatchers.getDefault()));

    @Override
    public final CoroutineContext getCoroutineContext() {
        return scope.getCoroutineContext();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        if (Intrinsics.areEqual(action, ByteFormatter.actionName(ServiceAction.START))) {
            BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ActionCommand(2, null, 3));
        } else if (Intrinsics.areEqual(action, ByteFormatter.actionName(ServiceAction.STOP))) {
            BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ActionCommand(2, null, 4));
        } else if (Intrinsics.areEqual(action, ByteFormatter.actionName(ServiceAction.TOGGLE))) {
            BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ActionCommand(2, null, 5));
        }
        // finish() runs for every action, including a null or unknown one that launched nothing.
        finish();
    }
}
