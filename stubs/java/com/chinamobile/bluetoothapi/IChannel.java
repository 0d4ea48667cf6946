/* Stand-in for the China Mobile Bluetooth SE SDK's IChannel (not available here): a logical
 * channel to one selected applet. Backed by impl.SimulatedSe. */
package com.chinamobile.bluetoothapi;

import java.io.IOException;

public interface IChannel {
	/** sends a command APDU and returns the response data followed by the two status bytes */
	byte[] transmit(byte[] command) throws IOException;

	/** the response to the SELECT that opened this channel (FCI followed by the status bytes) */
	byte[] getSelectResponse();
}
