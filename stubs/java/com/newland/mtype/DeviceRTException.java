/* Stand-in for the Newland ME SDK's DeviceRTException (not available here): unchecked device error with a code. */
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DeviceRTException(int code, String message) {
		super("[" + code + "] " + message);
	}
}
