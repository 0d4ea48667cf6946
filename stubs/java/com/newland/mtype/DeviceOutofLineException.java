/* Stand-in for the Newland ME SDK's DeviceOutofLineException (not available here): unchecked, the device is off or out of range. */
package com.newland.mtype;

public class DeviceOutofLineException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DeviceOutofLineException(String message) {
		super(message);
	}
}
