/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVException (not available here): an SDK error
 * with a numeric code. */
package com.avos.avoscloud;

public class AVException extends Exception {
	private static final long serialVersionUID = 1L;

	/** the cause is not one of the server's error codes */
	public static final int OTHER_CAUSE = -1;
	/** the server could not be reached */
	public static final int CONNECTION_FAILED = 100;

	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public AVException(String message, Throwable cause) {
		super(message, cause);
		this.code = OTHER_CAUSE;
	}

	public int getCode() {
		return code;
	}
}
