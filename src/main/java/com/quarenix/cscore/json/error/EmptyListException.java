package com.quarenix.cscore.json.error;

import java.io.IOException;

/**
 * An exception indicating that a certain list was empty.
 */
public class EmptyListException extends IOException {

	/**
	 * Constructs a {@code EmptyListException} without detail message.
	 */
	public EmptyListException() {
		super();
	}

	/**
	 * Constructs a {@code EmptyListException} with the specified detail message.
	 *
	 * @param message the detail message.
	 */
	public EmptyListException(String message) {
		super(message);
	}
}
