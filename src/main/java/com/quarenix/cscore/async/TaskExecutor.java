package com.quarenix.cscore.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * A generic executor to run {@code Task} instances. {@code Task} results are posted back on the UI thread.
 */
public class TaskExecutor {
    private final Executor executor;

    public TaskExecutor(final Executor executor) {
        this.executor = executor;
    }

    /**
     * Static, so every executor posts to the same main-thread handler; creating the class needs a
     * prepared main looper.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the {@code task} and then calls back on the {@code taskResultHandler} on the resulting {@code Task} {@code Result}
     * The {@code Task} is run on a worker thread, but the results are posted back to the UI thread.
     * @param task the {@code Task} to be executed.
     * @param taskResultHandler the {@code TaskCallback} handler that will posted back with the successful result or error.
     */
    public <Result, ExecuteTaskException extends Exception, TTask extends Task<Result, ExecuteTaskException>, TTaskResultHandler extends TaskCallback<Result, ExecuteTaskException>> void execute(final TTask task, final TTaskResultHandler taskResultHandler) {

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Result result = task.call();
                        postResult(result, taskResultHandler);
                    } catch (final Exception e) {
                        postError((ExecuteTaskException) e, taskResultHandler);
                    }
                }
            });
        } catch (final RejectedExecutionException e) {
            // A full pool rejects the task; its callback gets the error instead of never hearing back.
            postError((ExecuteTaskException) e, taskResultHandler);
        }
    }

    private <Result, ExecuteTaskException extends Exception, TTask extends Task<Result, ExecuteTaskException>, TTaskResultHandler extends TaskCallback<Result, ExecuteTaskException>> void postResult(final Result result, final TTaskResultHandler taskResultHandler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
               taskResultHandler.onSuccess(result);
                  
            }
        });
    }

    private <Result, ExecuteTaskException extends Exception, TTask extends Task<Result, ExecuteTaskException>, TTaskResultHandler extends TaskCallback<Result, ExecuteTaskException>> void postError(final ExecuteTaskException e, final TTaskResultHandler taskResultHandler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                taskResultHandler.onError(e);
            }
        });
    }
}
