/*
 * Checked error thrown by the API classes, which usually build it from another exception's message
 * alone and drop the cause.
 */
package com.alvator.core.api;

public class WzException extends Exception {

	public WzException() {
	}

	public WzException(String message) {
		super(message);
	}

	public WzException(String message, Throwable cause) {
		super(message, cause);
	}

	public WzException(Throwable cause) {
		super(cause);
	}

}
