/* Stand-in for the Newland ME SDK's DeviceLogger (not available here): a named logger; the app only holds one. */
package com.newland.mtype.log;

public class DeviceLogger {

	private final String name;

	DeviceLogger(String name) {
		this.name = name;
	}
}
