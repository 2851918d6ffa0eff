// Stand-in for androidx.core's RequestExecutor.HandlerExecutor: runs tasks on the handler's thread.
package c0;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class h_2 implements Executor {
    private final Handler handler;

    /**
     * The handler is not null-checked, unlike androidx.core, which calls checkNotNull.
     */
    public h_2(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        if (!handler.post(command)) throw new RejectedExecutionException(handler + " is shutting down");
    }
}
