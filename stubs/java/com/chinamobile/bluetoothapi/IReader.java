/* Stand-in for the China Mobile Bluetooth SE SDK's IReader (not available here): one secure
 * element reached through an ISEService. Backed by impl.SimulatedSe. */
package com.chinamobile.bluetoothapi;

import java.io.IOException;

public interface IReader {
	/** opens a session; IOException when the device cannot be reached or refuses the link */
	ISession openSession() throws IOException;
}
