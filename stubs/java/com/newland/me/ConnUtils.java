/* Stand-in for the Newland ME SDK's ConnUtils (not available here): the one Bluetooth link to the ME device. */
package com.newland.me;

public class ConnUtils {

	private static final DeviceManager deviceManager = new DeviceManager();

	public static DeviceManager getDeviceManager() {
		return deviceManager;
	}

	/**
	 * 设备连接：同一时间只连一台设备，断开时通知连接方
	 */
	public static class DeviceManager {

		private String address;
		private Runnable onDisconnected;

		/**
		 * 连接 address 上的设备；已连的其它设备先断开
		 */
		public synchronized void connect(String address, Runnable onDisconnected) {
			if (this.address != null && !this.address.equals(address)) {
				disconnect();
			}
			this.address = address;
			this.onDisconnected = onDisconnected;
		}

		public synchronized boolean isConnected(String address) {
			return address != null && address.equals(this.address);
		}

		public void disconnect() {
			Runnable listener;
			synchronized (this) {
				listener = address == null ? null : onDisconnected;
				address = null;
				onDisconnected = null;
			}
			if (listener != null) {
				listener.run();
			}
		}
	}
}
