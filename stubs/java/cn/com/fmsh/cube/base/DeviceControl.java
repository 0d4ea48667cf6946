/* Stand-in for the Fudan (cn.com.fmsh) audio-reader driver's DeviceControl (not available here). The audio link is
 * replaced by a Device attached with setDevice (the simulated reader): commands go to Device.transmit, and data the
 * reader sends on its own (a swiped card) comes in through deliver. The reader needs power: powerOn fails (-1) with no
 * device attached or no wired headset reported by AudioManager. */
package cn.com.fmsh.cube.base;

import android.content.Context;
import android.media.AudioManager;

import cn.com.fmsh.FM_Exception;

public class DeviceControl {

	/**
	 * 音频口另一端的读卡器
	 */
	public interface Device {
		/**
		 * 执行一条命令，返回应答(含状态字)；没有立即应答时返回 null
		 */
		byte[] transmit(byte[] command);
	}

	private Device device;
	private boolean powered = false;
	private boolean givenUp = false;
	private int lastError = 0;
	private byte[] received;

	public synchronized void setDevice(Device device) {
		this.device = device;
	}

	/**
	 * 读卡器主动送来的数据(如刷卡结果)
	 */
	public synchronized void deliver(byte[] data) {
		received = data;
		notifyAll();
	}

	public synchronized int powerOn(int up, int down, int waveIndex, int trackTime, int streamType, Context context,
			int startTime, String speed) throws FM_Exception {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (device == null || !am.isWiredHeadsetOn()) {
			lastError = -1;
			return -1;
		}
		powered = true;
		givenUp = false;
		received = null;
		lastError = 0;
		return 0;
	}

	public synchronized void powerOff(boolean keepAudio) throws FM_Exception {
		powered = false;
		received = null;
	}

	/**
	 * 发送命令并等待应答，超时抛出 FM_Exception
	 */
	public byte[] sendCommand(byte[] command, int timeout) throws FM_Exception {
		byte[] response = sendThenRecv(command, 0, 0);
		if (response == null) {
			response = sendThenRecv(null, 1, timeout);
		}
		if (response == null) {
			throw new FM_Exception("communication timeout");
		}
		return response;
	}

	/**
	 * mode 0：只发送 command，返回读卡器的立即应答(可为 null)；
	 * mode 1：等待读卡器送来的数据，最多 timeout 毫秒，超时返回 null 且 getLastError()==0，
	 * 被 giveUp 中止时返回 null 且 getLastError()&lt;0
	 */
	public byte[] sendThenRecv(byte[] command, int mode, int timeout) throws FM_Exception {
		Device d;
		synchronized (this) {
			if (!powered) {
				lastError = -1;
				return null;
			}
			lastError = 0;
			givenUp = false;
			if (mode == 1) {
				long end = System.currentTimeMillis() + timeout;
				while (received == null && !givenUp) {
					long left = end - System.currentTimeMillis();
					if (left <= 0) {
						return null;
					}
					try {
						wait(left);
					} catch (InterruptedException e) {
						givenUp = true;
					}
				}
				if (givenUp) {
					lastError = -1;
					return null;
				}
				byte[] data = received;
				received = null;
				return data;
			}
			received = null;
			d = device;
		}
		return d.transmit(command);
	}

	public synchronized int getLastError() {
		return lastError;
	}

	/**
	 * 中止正在等待的 sendThenRecv
	 */
	public synchronized void giveUp() throws FM_Exception {
		givenUp = true;
		notifyAll();
	}
}
