package com.quarenix.cscore.async;

/**
 * An interface that allows to be sent the successful or error result of an asynchronous operation that was started using the {@link ThreadManager}
 * @param <Result> the type of the successful result that this callback can handle.
 * @param <TaskException> the type of the {@code Exception} that can be handled by this {@code TaskCallback}
 */
public interface TaskCallback<Result, TaskException extends Exception> {
	 /**
     * Called when the Task has completed successfully
     * @param result the parsed {@code Result} of the completed task.
     */
    void onSuccess(Result result);

    /**
     * Called when the task failed to complete successfully.
     * @param exception the {@code TaskException} describing the error
     */
    void onError(TaskException exception);
}
