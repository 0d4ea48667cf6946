/* Stand-in for the China Mobile Bluetooth SE SDK's ISEService (not available here): the service
 * that links the phone to a Bluetooth secure element. Backed by impl.SimulatedSe. */
package com.chinamobile.bluetoothapi;

public interface ISEService {
	/** true once the service is bound and its readers can be used */
	boolean isConnected();

	/** the secure-element readers this service reaches */
	IReader[] getReaders();

	interface CallBack {
		void serviceConnected(ISEService service);
	}
}
