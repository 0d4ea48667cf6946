/* Stand-in for the Newland ME SDK's DeviceLogger (not available here): a logger; the app only holds one. */
package com.newland.mtype.log;

public class DeviceLogger {
}
