/* Stand-in for the China Mobile Bluetooth SE SDK's ISession (not available here): a session on
 * one secure element. Backed by impl.SimulatedSe. */
package com.chinamobile.bluetoothapi;

import java.io.IOException;

public interface ISession {
	/** selects the applet with this AID ({00} = the issuer security domain) on a new channel */
	IChannel openLogicalChannel(byte[] aid) throws IOException;

	/** closes the session and every channel opened on it */
	void close();
}
