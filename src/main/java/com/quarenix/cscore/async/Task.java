package com.quarenix.cscore.async;

/**
 * An interface representing an asynchronous operation that can produce one of two states of results: {@code Result} or an {@code Exception}
 * @param <Result> the type of the results produced by the operation
 * @param <ExecuteTaskException> The type of {@code Exception} to be thrown if it could not complete the operation successfully.
 */
public interface Task<Result, ExecuteTaskException extends Exception> {
	/**
	 * Computes the resulting {@code Result} asynchronously.
	 * @return the {@code Result} of the operation.
	 */
	public Result call() throws ExecuteTaskException;
	
}
