package com.quarenix.cscore.json.error;

import java.io.IOException;

/**
 * An exception indicating that a certain field was not present.
 */
public class MissingFieldException extends IOException {

	/**
	 * Constructs a {@code MissingFieldException} without detail message.
	 */
	public MissingFieldException() {
		super();
	}

	/**
	 * Constructs a {@code MissingFieldException} with the specified detail message.
	 *
	 * @param message the detail message.
	 */
	public MissingFieldException(String message) {
		super(message);
	}
}
