/* Stand-in for the Newland ME SDK's DeviceInvokeException (not available here): unchecked, the device refused or failed a command. */
package com.newland.mtype;

public class DeviceInvokeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DeviceInvokeException(String message) {
		super(message);
	}
}
