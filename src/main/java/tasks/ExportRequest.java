package tasks;

import java.util.concurrent.Executor;

import emitters.RenderCallback;
import handlers.ExportTask;

/** Runs the task on workExecutor and hands its result or error to the callback on resultExecutor. */
public final class ExportRequest {
    public final ExportTask task;
    public Executor workExecutor;
    public Executor resultExecutor;

    public ExportRequest(ExportTask task) {
        this.task = task;
    }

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
