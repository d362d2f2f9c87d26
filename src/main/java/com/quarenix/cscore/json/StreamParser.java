package com.quarenix.cscore.json;

import java.io.InputStream;

/**
 * an interface that allows parsing instances of type {@code T} from a generic {@code InputStream}.
 * @param <T> The type that the {@code StreamParser} handles
 */
public interface StreamParser<T> {
	/**
	 * Converts the data in {@code input} {@code InputStream} into an object of type {@code T}
	 * @param input {@code InputStream} containing the data to be parsed
	 * @return object of type {@code T} that represents the parsed contetns of the {@code input}
	 */
	T parse(InputStream input);
}
