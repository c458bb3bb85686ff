package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import emitters.RenderCallback;

/** Runs the task on workExecutor and hands its result or error to the callback on resultExecutor. */
public final class ExportRequest {
    public final Callable<?> task;
    public Executor workExecutor;
    public Executor resultExecutor;

    public ExportRequest(Callable<?> task) {
        this.task = task;
    }

    /**
     * Both executors must be set first. The callback never runs on the work thread, and only
     * Exception subclasses reach onError.
     */
    public void execute(RenderCallback callback) {
        workExecutor.execute(() -> {
            try {
                Object result = task.call();
                resultExecutor.execute(() -> callback.onSuccess(result));
            } catch (Exception e) {
                resultExecutor.execute(() -> callback.onError(e));
            }
        });
    }
}
