/* Stand-in for the Newland ME SDK's DeviceLoggerFactory (not available here): one logger per class name. */
package com.newland.mtype.log;

public class DeviceLoggerFactory {

	public static DeviceLogger getLogger(Class<?> clazz) {
		return new DeviceLogger(clazz.getName());
	}
}
