package com.quarenix.cscore.json;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An interface that allows writing arbitrary objects to an {@code OutputStream} such
 * that they can be later restored to the objects using a {@code StreamParser}.
 *
 * @param <T> the type we are writing.
 */
public interface StreamWriter<T>{
	/**
	 * Writes the passed-in {@code obj} to the {@code outputStream}.
	 * @param obj the object to be written
	 * @param outputStream the stream that will hold the written data
	 * @throws IOException If there is a problem writing the data
	 */
	void write(T obj, OutputStream outputStream) throws IOException; 

}
