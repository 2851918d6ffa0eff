/*
 * A suspend block, run with a CloseableScope receiver, that starts the core and registers what
 * must later be closed. invoke copies the block through create, which stores the receiver, and
 * then runs invokeSuspend once; the block never suspends. Registration order decides close order:
 * on the VPN path the TUN goes in before the core's stop, so stop runs first and the TUN closes
 * last.
 */
package app.modules;

import android.os.ParcelFileDescriptor;

import app.coroutines.ServiceLambda;
import app.util.CloseableScope;

import com.mivario.clash.core.Core;
import com.mivario.clash.service.VpnService;

import kotlin.ResultKt;

/**
 * The module block that useCloseables runs with a CloseableScope receiver. Tag 4 (CommonService)
 * starts the core without a TUN; any other tag (VpnService) first opens the TUN and hands its fd
 * and the socket protect callback to the core. Each started part is registered, so a failure or a
 * later cleanup closes it, newest first.
 */
public final class ModuleFactory extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Object owner;
    public final int tag;
    private Object scope;

    public ModuleFactory(Object owner, kotlin.coroutines.Continuation completion, int tag) {
        super(2, completion);
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ModuleFactory) create(p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object p1, kotlin.coroutines.Continuation completion) {
        ModuleFactory block = new ModuleFactory(owner, completion, tag);
        // invokeSuspend reads the receiver from this field, so the block must be entered through
        // invoke or create.
        block.scope = p1;
        return block;
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        ResultKt.throwOnFailure(p1);
        CloseableScope closeables = (CloseableScope) scope;
        if (tag == 4) {
            Core.INSTANCE.start(-1, null);
        } else {
            VpnService service = (VpnService) owner;
            // The TUN is registered before the core starts, so a start that throws still leaves it
            // to be closed.
            ParcelFileDescriptor tun = closeables.register(service.openTun());
            Core.INSTANCE.start(tun.getFd(), new ServiceLambda(1, service, VpnService.class, "protect", "protect(I)Z", 0, 0, 6));
        }
        // This is registered only after start returns, so a failed start never gets a stop call.
        closeables.register((AutoCloseable) () -> Core.INSTANCE.stop());
        return kotlin.Unit.INSTANCE;
    }
}
