/* Stand-in for the com.uart.jnilib native serial-port library (not available here): a serial port in memory. Bytes
 * written go to the device attached with setPeer (the simulated reader on the other end); the device answers by calling
 * feed, and reads take those bytes. With no device attached, or the port not powered and open, nothing is answered and
 * reads time out (null). */
package com.uart.jnilib;

import java.io.ByteArrayOutputStream;

public class Uart {

	/**
	 * 一次读取的结果
	 */
	public static class ReadData {
		public int lReadLen;
		public byte[] caReadBuf;
	}

	/**
	 * 串口另一端的设备，收到手机写出的数据
	 */
	public interface Peer {
		void onReceive(byte[] data);
	}

	private static final Object lock = new Object();
	private static final ByteArrayOutputStream rx = new ByteArrayOutputStream();
	private static Peer peer;
	private static boolean powered = false;
	private static boolean opened = false;

	public static void setPeer(Peer device) {
		synchronized (lock) {
			peer = device;
		}
	}

	/**
	 * 设备送来的数据，等待手机读取
	 */
	public static void feed(byte[] data) {
		synchronized (lock) {
			if (powered && opened) {
				rx.write(data, 0, data.length);
				lock.notifyAll();
			}
		}
	}

	public static void PowerOn() {
		synchronized (lock) {
			powered = true;
		}
	}

	public static void PowerOff() {
		synchronized (lock) {
			powered = false;
			opened = false;
			rx.reset();
		}
	}

	/**
	 * 打开串口，未上电时失败返回 -1
	 */
	public static int open(int baudRate, int dataBits, int stopBits, int parity) {
		synchronized (lock) {
			if (!powered) {
				return -1;
			}
			opened = true;
			rx.reset();
			return 0;
		}
	}

	public static void close() {
		synchronized (lock) {
			opened = false;
			rx.reset();
		}
	}

	/**
	 * 写数据，串口未打开时返回 -1
	 */
	public static int WriteToUart(byte[] data) {
		Peer device;
		synchronized (lock) {
			if (!powered || !opened || data == null) {
				return -1;
			}
			device = peer;
		}
		if (device != null) {
			device.onReceive(data.clone());
		}
		return data.length;
	}

	/**
	 * 读数据：最多等 maxIdleTime 毫秒等到第一个字节，之后每隔 interval 毫秒没有新数据即结束；
	 * 最多读 readLen 字节。没有数据时返回 null。
	 */
	public static ReadData ReadFromUart(int readLen, int maxIdleTime, int interval) throws InterruptedException {
		synchronized (lock) {
			long end = System.currentTimeMillis() + maxIdleTime;
			while (rx.size() == 0) {
				long left = end - System.currentTimeMillis();
				if (left <= 0 || !opened) {
					return null;
				}
				lock.wait(left);
			}
			int size;
			do {
				size = rx.size();
				lock.wait(interval);
			} while (rx.size() != size && rx.size() < readLen);
			byte[] all = rx.toByteArray();
			int n = Math.min(readLen, all.length);
			rx.reset();
			rx.write(all, n, all.length - n);
			ReadData rd = new ReadData();
			rd.caReadBuf = new byte[n];
			System.arraycopy(all, 0, rd.caReadBuf, 0, n);
			rd.lReadLen = n;
			return rd;
		}
	}

	public static ReadData read(int readLen, int maxIdleTime, int interval) throws InterruptedException {
		return ReadFromUart(readLen, maxIdleTime, interval);
	}

	/**
	 * 先清掉未读数据，写出后读应答
	 */
	public static ReadData WriteAndRead(byte[] data, int readLen, int maxIdleTime, int interval) throws InterruptedException {
		synchronized (lock) {
			rx.reset();
		}
		if (WriteToUart(data) < 0) {
			return null;
		}
		return ReadFromUart(readLen, maxIdleTime, interval);
	}
}
