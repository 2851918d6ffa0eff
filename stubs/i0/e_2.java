// Stand-in for CameraX DefaultSurfaceProcessor: output surfaces served on its GL executor.
package i0;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class e_2 {
    /** released */
    public final AtomicBoolean e = new AtomicBoolean();
    public final Set<n_2> outputs = ConcurrentHashMap.newKeySet();
    private final Executor glExecutor;

    public e_2(Executor glExecutor) {
        this.glExecutor = glExecutor;
    }

    /** executeSafely: runs task on the GL executor; once released, or when the executor refuses, onFailure instead. */
    public void b(Runnable task, Runnable onFailure) {
        try {
            glExecutor.execute(() -> {
                if (e.get()) onFailure.run();
                else task.run();
            });
        } catch (RejectedExecutionException ex) {
            onFailure.run();
        }
    }

    /** onOutputSurface: keeps the output until it is closed. */
    public void register(n_2 output) {
        outputs.add(output);
        if (!output.listen(() -> outputs.remove(output))) outputs.remove(output);
    }
}
