/* Stand-in for the Newland ME SDK's DeviceLoggerFactory (not available here): a logger for the class asking. */
package com.newland.mtype.log;

public class DeviceLoggerFactory {

	public static DeviceLogger getLogger(Class<?> clazz) {
		return new DeviceLogger();
	}
}
