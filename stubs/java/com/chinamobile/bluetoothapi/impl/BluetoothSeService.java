/* Stand-in for the China Mobile Bluetooth SE SDK's Bluetooth service (not available here): links
 * to the SimulatedSe at the KEY_BTADDR given through Const, activates it with KEY_MOBILE_NO,
 * KEY_SN and KEY_IMSI on the first session, and carries APDUs to it. */
package com.chinamobile.bluetoothapi.impl;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BluetoothSeService implements ISEService {
	private final Map<String, String> params;
	private final IReader reader = new Reader();
	private boolean activated;

	/** takes the parameters last given to Const.setParams */
	public BluetoothSeService() {
		params = Const.getParams();
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public IReader[] getReaders() {
		return new IReader[] { reader };
	}

	private SimulatedSe device() throws IOException {
		String address = params.get(Const.KEY_BTADDR);
		SimulatedSe se = SimulatedSe.get(address);
		if (se == null) {
			throw new IOException("no device at " + address);
		}
		return se;
	}

	private final class Reader implements IReader {
		@Override
		public ISession openSession() throws IOException {
			SimulatedSe se = device();
			synchronized (BluetoothSeService.this) {
				if (!activated) {
					se.activate(params.get(Const.KEY_MOBILE_NO), params.get(Const.KEY_SN), params.get(Const.KEY_IMSI));
					activated = true;
				} else {
					se.checkReachable();
				}
			}
			return new Session(se);
		}
	}

	private static final class Session implements ISession {
		private final SimulatedSe se;
		private final List<Channel> channels = new ArrayList<Channel>();
		private boolean closed;

		Session(SimulatedSe se) {
			this.se = se;
		}

		@Override
		public synchronized IChannel openLogicalChannel(byte[] aid) throws IOException {
			if (closed) {
				throw new IllegalStateException("session closed");
			}
			byte[] selectResponse = se.select(aid);
			String key = SimulatedSe.aidKey(aid);
			Channel channel = new Channel(se, key, selectResponse);
			channels.add(channel);
			return channel;
		}

		@Override
		public synchronized void close() {
			closed = true;
			for (Channel c : channels) {
				c.closed = true;
			}
			channels.clear();
		}
	}

	private static final class Channel implements IChannel {
		private final SimulatedSe se;
		private final String aid;
		private final byte[] selectResponse;
		volatile boolean closed;

		Channel(SimulatedSe se, String aid, byte[] selectResponse) {
			this.se = se;
			this.aid = aid;
			this.selectResponse = selectResponse;
		}

		@Override
		public byte[] transmit(byte[] command) throws IOException {
			if (closed) {
				throw new IllegalStateException("channel closed");
			}
			return se.transmit(aid, command);
		}

		@Override
		public byte[] getSelectResponse() {
			return selectResponse.clone();
		}
	}
}
