package com.alvator.core.api;

/**
 * Checked error for refused access, thrown when the user name or password does not match.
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
