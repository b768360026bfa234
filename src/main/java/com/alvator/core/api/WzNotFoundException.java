package com.alvator.core.api;

/**
 * Checked error for a missing database or collection, passed through unwrapped by the lookups.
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
