package com.alvator.core.api;

/**
 * Checked error for a missing collection, passed through unwrapped by the database lookups.
 */
public class WzNotFoundException extends Exception {

	public WzNotFoundException() {
	}
	
	public WzNotFoundException(String message) {
		super(message);
	}

	public WzNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public WzNotFoundException(Throwable cause) {
		super(cause);
	}

}
