package com.alvator.core.api;

/**
 * Checked error for refused access; nothing in the shown code throws it.
 */
public class WzNotAuthorizedException extends Exception {

	public WzNotAuthorizedException() {
	}
	
	public WzNotAuthorizedException(String message) {
		super(message);
	}

	public WzNotAuthorizedException(String message, Throwable cause) {
		super(message, cause);
	}

	public WzNotAuthorizedException(Throwable cause) {
		super(cause);
	}

}
