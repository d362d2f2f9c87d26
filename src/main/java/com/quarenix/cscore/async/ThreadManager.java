package com.quarenix.cscore.async;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A registry that allows to asynchronously run {@link Task} instances in a background thread and to take an action on success or error that happens at the end of the {@code Task}.
 * 
 * <p>Tipically used for running {@code Task}s in the background in order not to block the UI thread. At the end of the {@code Task} callbacks on the {@link TaskCallback} the success/error result of the completed operation.
 *
 */
public class ThreadManager {
	
    /**
     * One pool is shared by every ThreadManager unless runner is replaced.
     */
    private final static TaskExecutor DEFAULT_RUNNER =  new TaskExecutor(createExecutor());

    private static NamedThreadFactory threadFactory = null;

    private TaskExecutor runner = DEFAULT_RUNNER;

    /**
     * Runs the {@code task} and then calls back on the {@code taskResultHandler} on the resulting {@code Task} {@code Result}
     * The {@code Task} is run on a worker thread, but the results are posted back to the UI thread.
     * @param task the {@code Task} to be executed.
     * @param taskResultHandler the {@code TaskCallback} handler that will posted back with the successful result or error.
     */
    protected <Result, ExecuteTaskException extends Exception>
            void execute(final Task<Result, ExecuteTaskException> task, final TaskCallback<Result, ExecuteTaskException> taskResultHandler) {

        runner.execute(task, taskResultHandler);
    }

    private static Executor createExecutor() {
        // Sets the amount of time an idle thread waits before terminating
        final int KEEP_ALIVE_TIME = 10;
        // Sets the Time Unit to seconds
        final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
        // The pool grows past 2 threads only once this fair queue of 5 is full; with 8 threads
        // busy and 5 waiting, further tasks are rejected and their callback gets the error.
        final BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(5, true);

        return new ThreadPoolExecutor(
                2,       // Initial pool size
                8,       // Max pool size
                KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                taskQueue,
                getThreadFactory(),
                new RejectedExecutionHandler() {

                    public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
                        throw new RejectedExecutionException("Task rejected");
                    }
                });
    }

    /**
     * Lazy creation without locking; it is only reached from the static initializer, which runs
     * once.
     */
    private static NamedThreadFactory getThreadFactory() {
        if (null == threadFactory) {
            threadFactory = new NamedThreadFactory();
        }
        return threadFactory;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup group = new ThreadGroup("ManagerThreadGroup");

        public Thread newThread(final Runnable runnable) {
            final Thread thread = new Thread(group, runnable);
            thread.setPriority(Thread.MIN_PRIORITY);
            // Non-daemon threads keep the JVM alive while running; idle threads above the core
            // size of 2 end after 10 seconds.
            thread.setDaemon(false);
            return thread;
        }
    }
}
