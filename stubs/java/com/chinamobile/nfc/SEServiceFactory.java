/* Stand-in for the China Mobile SE SDK's SEServiceFactory (not available here): creates the
 * service for a secure element, using the parameters last given to Const.setParams. The service
 * is bound when this returns; the device itself is reached when a session is opened. */
package com.chinamobile.nfc;

import android.content.Context;

import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.impl.BluetoothSeService;
import com.chinamobile.bluetoothapi.impl.SeServiceType;

public final class SEServiceFactory {
	private SEServiceFactory() {
	}

	public static ISEService newInstance(SeServiceType type, Context context, ISEService.CallBack callBack) {
		// BLUETOOTH is the only type
		ISEService service = new BluetoothSeService();
		if (callBack != null) {
			callBack.serviceConnected(service);
		}
		return service;
	}
}
