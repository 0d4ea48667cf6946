/* Stand-in for the China Mobile Bluetooth SE SDK's SeServiceType (not available here): how the
 * secure element is reached. */
package com.chinamobile.bluetoothapi.impl;

public enum SeServiceType {
	BLUETOOTH
}
