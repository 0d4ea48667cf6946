/*
 * Drives a card reader on a serial port: both constructors power the port off, power it on after
 * 100 ms, open it 20 ms later, and then set isOpened and ITask.isOpened. A swipe is a chain of
 * ITask jobs on ThreadPoolManager whose replies reach m_handler, which updates the state, calls
 * the listener and queues the next job: 4, then 5, then 6, or 129 then 130 for the test path.
 * Blocking queries wait for isOpened, advance the shared CorresponseUtil.packageId (255 wraps to
 * 1) and call CorresponseUtil directly. Key loading authenticates with ENCRYPTKEY on a background
 * thread, then posts VERIFY so the handler sends the key file's entries.
 */
package com.fenvetix.lphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvetix.lphone.thread.ITask;
import com.fenvetix.lphone.thread.ThreadPoolManager;
import com.fenvetix.lphone.util.CorresponseUtil;
import com.fenvetix.lphone.util.KeyUtil;
import com.fenvetix.lphone.util.Logger;
import com.uart.jnilib.Uart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The single state value guards startCSwiper and startCSwiperTest, which both refuse to run unless
 * it is STATE_IDLE.
 */
public class CSwiperController {
	public static final int ERROR = -1;

	public static final int ERROR_FAIL_TO_START = -2;
	public static final int ERROR_FAIL_TO_GET_KSN = -3;

	/**
	 * Indexes into the comma-separated reply parsed by getCSwiperVerion: 0 picks the first field,
	 * 1 the second, 2 the third.
	 */
	public static final int VER_VENDOR = 0;
	public static final int VER_HARDWARE = 1;
	public static final int VER_SOFTWARE = 2;

	public static final String ERROR_MSG_CSWIPER_FAIL = "刷卡失败";
	public static final String ERROR_MSG_TIME_OUT = "刷卡失败，操作超时";
	public static final String ERROR_MSG_CSWIPER_INVALID = "未执行过有效的刷卡";
	public static final String ERROR_MSG_COMM = "通信错误";
	public static final String ERROR_MSG_HARD = "硬件故障无法启动刷卡槽，请退出重新登录";
	public static final String ERROR_MSG_REQUEST_REPEAT = "刷卡请求重复";
	public static final String ERROR_MSG_UNKNOW = "未知错误";
	public static final String ERROR_MSG_WITHOUT_KEY = "模组未灌装密钥，不允许刷卡";

	/**
	 * Passed unchanged to Uart.open in both constructors: 9600 baud, 8 data bits, 1 stop bit and
	 * parity value 1.
	 */
	public static final int LBaudRate = 9600;
	public static final int LDataBits = 8;
	public static final int LStopBits = 1;
	public static final int LParityType = 1;

	/**
	 * Handler message codes. They sit apart from the task codes 4 to 7, 129 and 130, which
	 * m_handler also switches on.
	 */
	public static final int RESULT_THREAD = 10;
	public static final int VERIFY = 11;
	private Context m_context;

	/**
	 * Most callbacks fire from m_handler on the thread that built the controller. getCSwiperKsn
	 * and getCSwiperSN call onError on the caller's thread, and key download results arrive on a
	 * worker thread.
	 */
	public interface CSwiperStateChangedListener {
		public void onWaitingForDevice();

		public void onDeviceUnplugged();

		public void onNoDeviceDetected();

		public void onDevicePlugged();

		public void onDecodeError(DecodeResult error);

		public void onWaitingForCardSwipe();

		public void onDecodingStart();

		public void onDecodeCompleted(String formatID, String maskedPAN,
				String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String psamID,
				String ksn, String serviceCode);

		public void onError(int errorcode, String msg);

		public void onCardSwipeDetected();

		public void onTimeout();

		public void onInterrupted();

		public void OnTestReport(int report1, int report2, int report3,
				int report4);
	}

	/**
	 * Exact, case-sensitive match on Build.DEVICE, so every other device name gives false.
	 */
	public static boolean isLAPhone() {
		String brand = Build.DEVICE;
		return "laphone".equals(brand);
	}

	/**
	 * Normal swipe path: IDLE, then WAITING_FOR_DEVICE on start, then RECORDING after job 4
	 * succeeds, then DECODING after job 5 succeeds. Any failure, interruption or result from job 6
	 * returns to IDLE.
	 */
	public static enum CSwiperControllerState {
		STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING, STATE_MAX
	};

	private CSwiperControllerState m_cswiperControllerState;
	private CSwiperStateChangedListener m_listener = null;

	/**
	 * Leaves m_listener null, so startCSwiper throws until setListener is called. isOpened turns
	 * true no sooner than about 120 ms after construction (100 ms then 20 ms), and each Timer is
	 * cancelled after its one task runs.
	 */
	public CSwiperController(Context current) {
		this.m_context = current;
		m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
		isOpened = false;
		ITask.isOpened = false;
		// Powering off first gives the reader an off-then-on cycle each time a controller is
		// built.
		Uart.PowerOff();
		final Timer time = new Timer();
		TimerTask timer = new TimerTask() {
			@Override
			public void run() {
				Uart.PowerOn();
				final Timer time2 = new Timer();
				TimerTask timer2 = new TimerTask() {
					@Override
					public void run() {
						Uart.open(LBaudRate, LDataBits, LStopBits, LParityType);
						// Written on the second timer's thread and read by the polling loops on
						// other threads.
						isOpened = true;
						ITask.isOpened = true;
						time2.cancel();
					}
				};
				time2.schedule(timer2, 20);
				time.cancel();
			}
		};
		time.schedule(timer, 100);
	}

	/**
	 * Rejects a null context or listener, so startCSwiper's null check trips only if
	 * setListener(null) is called later.
	 */
	public CSwiperController(Context current,
			CSwiperStateChangedListener listener) {
		if (null == current || null == listener) {
			throw new NullPointerException(new String(
					"the paramers are null!"));
		}
		this.m_context = current;
		m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
		this.m_listener = listener;
		isOpened = false;
		ITask.isOpened = false;
		Uart.PowerOff();
		final Timer time = new Timer();
		TimerTask timer = new TimerTask() {
			@Override
			public void run() {
				Uart.PowerOn();
				final Timer time2 = new Timer();
				TimerTask timer2 = new TimerTask() {
					@Override
					public void run() {
						Uart.open(LBaudRate, LDataBits, LStopBits, LParityType);
						isOpened = true;
						ITask.isOpened = true;
						time2.cancel();
					}
				};
				time2.schedule(timer2, 20);
				time.cancel();
			}
		};
		time.schedule(timer, 100);
	}

	/**
	 * Static, so it is shared by every controller: RESULT_THREAD sets it and stopCSwiper
	 * interrupts and clears it.
	 */
	public static Thread result_thread = null;

	public static final String DIR = "testkey.txt";

	/**
	 * The IllegalStateException thrown here is this class's nested checked type, not the java.lang
	 * one.
	 */
	public void startCSwiper() throws IllegalStateException {
		if (null == this.m_listener) {
			throw new NullPointerException(
					"CSwiperStateChangedListener should not be null");
		}
		if (CSwiperControllerState.STATE_IDLE != this.m_cswiperControllerState) {
			throw new IllegalStateException("Cswiper had been started!");
		}

		// The state changes before the job is queued, so a second call made before the reply comes
		// back throws.
		this.m_cswiperControllerState = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
		this.m_listener.onWaitingForDevice();

		// 4：检测读卡器
		ITask itask = new ITask(4, null, this.m_handler);
		ThreadPoolManager.getInstance().addTask(itask);
	}

	/**
	 * Has no state check. The reply to job 7 (case 7) sets IDLE and calls onInterrupted whatever
	 * state the swipe was in.
	 */
	public void stopCSwiper() {
		if (result_thread != null) {
			result_thread.interrupt();
			result_thread = null;
			log.print(TAG, "等待刷卡的线程停掉");
		}
		CorresponseUtil.isStopCswiper = true;
		// 7：中断刷卡
		ITask itask = new ITask(7, null,
				this.m_handler);
		ThreadPoolManager.getInstance().addTask(itask);
	}

	/**
	 * Resetting packageId to 0 makes the next increment send 1. Only a constructor powers the port
	 * back on and reopens it.
	 */
	public void deleteCSwiper() {
		Uart.close();
		Uart.PowerOff();
		CorresponseUtil.packageId = 0;
	}

	/**
	 * Blocks the caller until the port is open. A null reply is reported through onError and
	 * turned into "", so callers never get null.
	 */
	public String getCSwiperKsn() {
		synchronized (this) {
			// wait needs the monitor held, and the 20 ms timeout re-checks isOpened because no
			// notify is shown. An interrupt is printed and the loop goes on waiting.
			while (!isOpened) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Each request gets the next id. For example, 254 sends 255, and 255 becomes 256, which is
		// reset to 1, so 0 is never sent once counting starts.
		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		String result = CorresponseUtil.getKsn(CorresponseUtil.packageId);
		if (null == result) {
			this.m_listener.onError(ERROR_FAIL_TO_GET_KSN, "获取ksn失败");
			result = "";
		}
		return result;
	}

	public CSwiperControllerState getCSwiperState() {
		return this.m_cswiperControllerState;
	}

	/**
	 * Cases 4, 5, 6, 7, 129 and 130 match the job codes queued with ITask in this class. Replies
	 * are read from the Bundle keys booValue, bArrayValue and strValue.
	 */
	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If obj is not a Bundle, dataBundle stays null and cases 4, 5, 6, 129 and 130 do
			// nothing.
			Bundle dataBundle = null;
			if (msg.obj instanceof Bundle) {
				dataBundle = (Bundle) msg.obj;
			}
			switch (msg.what) {
			// 检测读卡器的结果
			case 4:

				if (null != dataBundle) {
					// When booValue is false, bArrayValue byte 0 tells whether the device answered
					// and byte 1 holds its error code. For example, {1, 0x02} reports the
					// repeated-request message, while {0, anything} reports a communication error.
					boolean result = dataBundle.getBoolean("booValue");
					if (result) {
						// 检查读卡器检测状态成功，开始启动读卡器准备刷卡
						m_cswiperControllerState = CSwiperControllerState.STATE_RECORDING;
						m_listener.onWaitingForCardSwipe();

						// Job 5 waits for a swipe, and its reply is handled by case 5.
						ITask itask = new ITask(5,
								null, m_handler);
						ThreadPoolManager.getInstance().addTask(itask);
					} else {
						if (null != dataBundle.getByteArray("bArrayValue")) {
							int errorType_zbm = dataBundle
									.getByteArray("bArrayValue")[1];
							if (0 != dataBundle.getByteArray("bArrayValue")[0]) {
								// A nonzero byte 0 with a code other than 1 to 3 produces no
								// callback, but the state still returns to IDLE below.
								switch (errorType_zbm) {
								case 0x01:// 未灌装密钥
									m_listener.onError(ERROR,
											"模组未灌装密钥，不允许刷卡");
									break;
								case 0x02:// 重复刷卡
									m_listener.onError(ERROR,
											"刷卡请求重复");
									break;
								case 0x03:// 硬件故障
									m_listener.onError(ERROR,
											"硬件故障无法启动刷卡槽，请退出重新登录");
									break;
								default:
									break;
								}
							} else {
								m_listener.onError(ERROR,"通信错误");
							}
						}
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					}

				}
				break;

			// 等待刷卡的结果
			case 5:
				if (null != dataBundle) {

					boolean result = dataBundle.getBoolean("booValue");
					Log.i("controller", "取磁道数据" + result);
					if (result) {
						// 检测到刷卡，开始读取磁道数据
						m_cswiperControllerState = CSwiperControllerState.STATE_DECODING;
						m_listener.onCardSwipeDetected();
						ITask itask = new ITask(6,
								null, m_handler);
						ThreadPoolManager.getInstance().addTask(itask);
						m_listener.onDecodingStart();
					} else {
						// A failure reply that arrives after the state is already IDLE, such as
						// after case 7, produces no callback. Otherwise code 0x03 means a timeout
						// and any other code means DECODE_SWIPE_FAIL.
						if (m_cswiperControllerState != CSwiperControllerState.STATE_IDLE) {
							m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
							int errorType_zbm = dataBundle
									.getByteArray("bArrayValue")[1];
							if (errorType_zbm == 0x03) {
								m_listener.onTimeout();
							} else {
								DecodeResult m_deDecodeResult = DecodeResult.DECODE_SWIPE_FAIL;
								m_listener.onDecodeError(m_deDecodeResult);
							}
						}
					}
				}
				break;

			// 磁道数据
			case 6:
				if (null != dataBundle) {
					// strValue needs at least ten comma-separated fields. [0] formatID, [1]
					// maskedPAN, [2] to [4] track lengths, [5] randomNumber, [6] psamID, [7] ksn,
					// [8] serviceCode, [9] encTracks. For example "f,p,10,20,0,r,s,k,c,e" gives
					// track1Length 10 and encTracks "e".
					data = dataBundle.getString("strValue");
					if (null != data) {
						String[] realData = data.split(",");
						// Going to IDLE before the callback lets the listener call startCSwiper
						// from inside onDecodeCompleted without it throwing.
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
						m_listener.onDecodeCompleted(realData[0],
								realData[1], realData[9],
								Integer.valueOf(realData[2]),
								Integer.valueOf(realData[3]),
								Integer.valueOf(realData[4]),
								realData[5], realData[6], realData[7],
								realData[8]);
					} else {
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
						if (null != dataBundle.getByteArray("bArrayValue")) {
							int errorType_zbm_card = dataBundle
									.getByteArray("bArrayValue")[1];
							// Code 0x01 means DECODE_COMM_ERROR if byte 0 is zero and
							// DECODE_SWIPE_FAIL otherwise. 0x02 means DECODE_CRC_ERROR, 0x04 means
							// DECODE_COMM_ERROR, and any other code gives no callback.
							switch (errorType_zbm_card) {
							case 0x01:// 刷卡失败或命令执行错误
								DecodeResult m_deDecodeResult;
								if (0 == dataBundle.getByteArray("bArrayValue")[0]) {
									m_deDecodeResult = DecodeResult.DECODE_COMM_ERROR;
									m_listener.onDecodeError(m_deDecodeResult);
								} else {
									m_deDecodeResult = DecodeResult.DECODE_SWIPE_FAIL;
									m_listener.onDecodeError(m_deDecodeResult);
								}

								break;
							case 0x02:
								m_deDecodeResult = DecodeResult.DECODE_CRC_ERROR;
								m_listener.onDecodeError(m_deDecodeResult);
								break;
							case 0x04:
								m_deDecodeResult = DecodeResult.DECODE_COMM_ERROR;
								m_listener.onDecodeError(m_deDecodeResult);
								break;
							default:
								break;
							}
						}
					}
				}
				break;
			// 刷卡被中断
			case 7:
				// Does not need a Bundle: any reply to job 7 ends the swipe.
				m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
				m_listener.onInterrupted();
				break;

			// 刷卡测试的启动结果
			case 129:
				if (null != dataBundle) {
					boolean result = dataBundle.getBoolean("booValue");

					// Success goes straight to DECODING without passing through RECORDING.
					// Failures check only byte 1, not byte 0.
					if (result) {
						m_cswiperControllerState = CSwiperControllerState.STATE_DECODING;
						m_listener.onWaitingForCardSwipe();
						ITask itask = new ITask(130,
								null, m_handler);
						ThreadPoolManager.getInstance().addTask(itask);
					} else {
						if (null != dataBundle.getByteArray("bArrayValue")) {
							int errorType_zbm_cardTest = dataBundle
									.getByteArray("bArrayValue")[1];
							switch (errorType_zbm_cardTest) {
							case 0x02:
								m_listener.onError(ERROR, "刷卡请求重复");
								break;
							case 0x03:
								m_listener.onError(ERROR,
										"硬件故障无法启动刷卡槽，请退出重新登录");
								break;
							default:
								break;
							}
						}
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					}
				}
				break;

			// 刷卡测试数据
			case 130:
				if (null != dataBundle) {

					data = dataBundle.getString("strValue");
					if (null != data) {
						// The four fields must parse as integers, or Integer.valueOf throws
						// NumberFormatException on the handler thread.
						String[] realData = data.split(",");
						m_listener.OnTestReport(Integer.valueOf(realData[0]),
								Integer.valueOf(realData[1]),
								Integer.valueOf(realData[2]),
								Integer.valueOf(realData[3]));
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					} else {
						Log.i("controller", "解析测试数据" + data);
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
						if (null != dataBundle.getByteArray("bArrayValue")) {
							int errorType_zbm_cardTest_result = dataBundle
									.getByteArray("bArrayValue")[1];
							Log.i("controller", "解析测试数据"
									+ errorType_zbm_cardTest_result);
							switch (errorType_zbm_cardTest_result) {
							case 0x01:
								DecodeResult m_deDecodeResult;
								if (0 == dataBundle
										.getByteArray("bArrayValue")[0]) {
									m_deDecodeResult = DecodeResult.DECODE_COMM_ERROR;
									m_listener.onDecodeError(m_deDecodeResult);
								} else {
									m_deDecodeResult = DecodeResult.DECODE_SWIPE_FAIL;
									m_listener.onDecodeError(m_deDecodeResult);
								}

								break;
							case 0x02:
								m_deDecodeResult = DecodeResult.DECODE_CRC_ERROR;
								m_listener.onDecodeError(m_deDecodeResult);
								break;
							case 0x04:
								m_deDecodeResult = DecodeResult.DECODE_COMM_ERROR;
								m_listener.onDecodeError(m_deDecodeResult);
								break;
							default:
								// Unlike case 6, an unrecognised code here still reaches the
								// listener.
								m_listener.onError(ERROR, "解析刷卡测试数据失败！");
								break;
							}
						}
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					}
				}
				break;

			case RESULT_THREAD:
				// Keeps the worker thread so stopCSwiper can interrupt it. A null obj leaves the
				// previously stored thread in place.
				if (msg.obj != null) {
					result_thread = (Thread) msg.obj;
				}
				break;
			case VERIFY:// 外部认证通过后，读取密钥文件并逐条下载密钥
				Bundle m_bundle = (Bundle) msg.obj;
				boolean isVerify = m_bundle.getBoolean("verify");
				String filename = m_bundle.getString("filename");
				// When verification fails, nothing is reported from this branch.
				if (isVerify) {
					InputStream is = null;
					try {
						is = m_context.getAssets().open(filename);
					} catch (IOException e) {
						e.printStackTrace();
						m_listener.onError(0, "检测密钥失败!");
					}

					if (is != null) {
						// Needs exactly 14 entries, and any other count ends with no callback.
						// Entry 0 goes through strToByteArray after marker 0xF4, entry 1's string
						// bytes go after 0xF3, and entries 2 to 13 each become a key frame.
						final String[] result = KeyUtil.fileToData(is);
						if (result.length == 14) {

							// The device calls run one after another on this new thread instead of
							// the handler's thread, so the listener is called from this thread.
							new Thread() {
								@Override
								public void run() {
									CorresponseUtil.packageId++;
									if (CorresponseUtil.packageId > 255) {
										CorresponseUtil.packageId = 1;
									}
									// The result of clearPublishData is not checked. Each device
									// call takes its own freshly advanced packageId.
									CorresponseUtil.clearPublishData(CorresponseUtil.packageId);
									CorresponseUtil.packageId++;
									if (CorresponseUtil.packageId > 255) {
										CorresponseUtil.packageId = 1;
									}
									// The 4-byte device random is the MAC input for every key. If
									// the reply is missing or not 4 bytes long, the loop is
									// skipped with no callback.
									byte[] value = CorresponseUtil.getRandom(4, CorresponseUtil.packageId);
									if (value != null && value.length == 4) {
										Log.i("controller", "下载随机数"
												+ CorresponseUtil.bcd2Str(value));
										for (int i = 0; i < 14; i++) {
											byte[] sendData = null;
											if (i == 0) {
												byte[] ksnData = KeyUtil
														.strToByteArray(result[i]);
												sendData = new byte[ksnData.length + 1];
												sendData[0] = (byte) 0xF4;
												// Exactly 8 bytes are copied, so an entry shorter
												// than 8 bytes makes arraycopy throw. Any frame
												// bytes past 9 stay zero.
												System.arraycopy(ksnData, 0,
														sendData, 1, 8);
											} else if (i == 1) {
												byte[] indexData = result[i]
														.getBytes();
												sendData = new byte[indexData.length + 1];
												sendData[0] = (byte) 0xF3;
												System.arraycopy(indexData, 0,
														sendData, 1,
														indexData.length);
											} else {
												// Each key entry is decrypted with
												// KeyUtil.desDecrypt, then MACed with the device
												// random, then re-encrypted under ENCRYPTKEY.
												byte[] value4 = KeyUtil
														.strToByteArray(result[i]);
												byte[] data16 = KeyUtil
														.desDecrypt(value4);
												byte[] mac = KeyUtil.getMac(value,
														data16);
												byte[] encryptedKey = KeyUtil
														.desEncrypt(
																ENCRYPTKEY,
																data16);
												// Frame layout is 1 slot byte, 16 bytes of encrypted
												// key and 8 bytes of MAC, 25 bytes in all. i=2
												// writes slot 0 and i=13 writes slot 11.
												sendData = new byte[8 + 8 + 8 + 1];
												sendData[0] = (byte) (i - 2);
												System.arraycopy(encryptedKey,
														0, sendData, 1, 2 * 8);
												System.arraycopy(mac, 0,
														sendData, 1 + 2 * 8,
														8);
											}

											CorresponseUtil.packageId++;
											if (CorresponseUtil.packageId > 255) {
												CorresponseUtil.packageId = 1;
											}

											boolean update_result = CorresponseUtil.loadPublishData(
													sendData, CorresponseUtil.packageId);
											Log.i("controller", "下载随机数"
													+ update_result);
											// The first rejected frame reports failure and ends
											// the thread. Success is reported through onError with
											// code 0 only after entry 13.
											if (!update_result) {
												m_listener.onError(0,
														"检测密钥失败!");
												return;
											} else {
												if (i == 13 && update_result) {
													m_listener
															.onError(0,
																	"检测密钥成功!");
												}

											}
										}
									}
								};
							}.start();
						}
					} else {
						m_listener.onError(0, "检测密钥失败!");
					}

				}
				break;
			default:
				break;
			}
		}

	};

	public static int timeout;

	class TimeOutException extends Exception {
		public TimeOutException(String msg) {
			super(msg);
		}

		private static final long serialVersionUID = -8078853655388692683L;
	}

	public static enum DecodeResult {
		DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR;
	}

	public class IllegalStateException extends Exception {
		public IllegalStateException(String msg) {
			super(msg);
		}

		private static final long serialVersionUID = -8078853655388692688L;

	}

	private String TAG = "controller";

	/**
	 * Unlike startCSwiper, there is no listener null check. The one-byte payload {2} goes to job
	 * 129 unchanged.
	 */
	public void startCSwiperTest() throws IllegalStateException {
		if (CSwiperControllerState.STATE_IDLE != this.m_cswiperControllerState) {
			throw new IllegalStateException("Cswiper had been started!");
		}

		this.m_cswiperControllerState = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
		this.m_listener.onWaitingForDevice();
		byte[] data = new byte[]{2};
		// 129：启动刷卡测试
		ITask itask = new ITask(129, data,
				this.m_handler);
		ThreadPoolManager.getInstance().addTask(itask);

	}

	// 外部认证密钥（占位值，需替换为设备实际使用的16字节密钥）
	public byte[] ENCRYPTKEY = { (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 };
	/**
	 * Holds the last strValue read by case 6 or case 130, written on the handler thread.
	 */
	public String data;

	/**
	 * 检测密钥
	 */
	public boolean queryCSwiperReleaseState(int keyIndex) {
		// Returns true only when a reply exists and its first byte is nonzero, so a missing reply
		// also gives false.
		boolean isRelease = false;
		synchronized (this) {
			while (!isOpened) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		byte[] data = CorresponseUtil.getPublishState(CorresponseUtil.packageId, keyIndex);
		if (null != data && (data[0] & 0xFF) != 0) {
			isRelease = true;
		}
		return isRelease;
	}

	public int getKeyIndex() {
		synchronized (this) {
			while (!isOpened) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		byte[] data = CorresponseUtil.getDeviceData(CorresponseUtil.packageId, 0xf5);
		int keyIndex = 0;
		if (null != data) {
			// data[0] is a signed byte, so values from 0x80 upward come back negative. A null
			// reply gives 0.
			keyIndex = data[0];
		}
		return keyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		synchronized (this) {
			while (!isOpened) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		// The device's answer is not returned, so the caller cannot tell whether the write
		// succeeded.
		CorresponseUtil.setPublishData(keyIndex, CorresponseUtil.packageId);
	}

	/**
	 * 外部认证后下载指定密钥文件中的密钥
	 */
	public void loadKey(final String filename) {
		// Inside this anonymous Thread, `this` is the Thread object, whose monitor wait needs.
		// doVerify runs here, and the result goes to the VERIFY case, which reads the asset file.
		new Thread() {
			@Override
			public void run() {
				synchronized (this) {
					while (!isOpened) {
						try {
							wait(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Log.i("controller", "下载密钥");
				boolean result = doVerify();
				Bundle bundle = new Bundle();
				bundle.putBoolean("verify", result);
				bundle.putString("filename", filename);
				Message msg = new Message();
				msg.what = VERIFY;
				msg.obj = bundle;
				m_handler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * 使用ENCRYPTKEY加密设备随机数进行外部认证
	 * 
	 * @return 认证是否成功
	 */
	public boolean doVerify() {
		// Gets an 8-byte challenge, encrypts it with ENCRYPTKEY and sends it back, using two
		// packageIds. Returns false if the challenge is missing or not 8 bytes long, or if the
		// device rejects the answer.
		boolean flag = false;
		synchronized (this) {
			while (!isOpened) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		byte[] data = CorresponseUtil.getRandom(8, CorresponseUtil.packageId);
		if (data != null && data.length == 8) {

			log.print(TAG, "外部认证随机数" + CorresponseUtil.bcd2Str(data));
			byte[] value = KeyUtil.desEncrypt(ENCRYPTKEY, data);

			CorresponseUtil.packageId++;
			if (CorresponseUtil.packageId > 255) {
				CorresponseUtil.packageId = 1;
			}
			flag = CorresponseUtil.doVerify(value, CorresponseUtil.packageId);
			log.print(TAG, "执行外部认证" + flag);
		}

		return flag;

	}

	/**
	 * Logger singleton used through log.print. enableDebugLog turns its output on or off.
	 */
	private Logger log = Logger.getInstace();

	public boolean isDevicePresent() {
		synchronized (this) {
			// Polls every 10 ms, where the other query methods poll every 20 ms.
			while (!isOpened) {
				try {
					wait(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		return CorresponseUtil.isPresent(CorresponseUtil.packageId);
	}

	// 返回版本信息：厂商标识、硬件版本、软件版本
	public String getCSwiperVerion(int i) {
		synchronized (this) {
			while (!isOpened) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		// Expects vendor, hardware and software separated by commas. For example "V,H,S" with
		// VER_HARDWARE gives "H". A null reply, or an i outside 0 to 2, gives "".
		String str = CorresponseUtil.getVersion(CorresponseUtil.packageId);
		String result = "";
		if (null != str) {
			String[] data = str.split(",");
			switch (i) {
			case VER_VENDOR:
				result = data[0];
				break;
			case VER_HARDWARE:
				result = data[1];
				break;
			case VER_SOFTWARE:
				result = data[2];
				break;
			default:
				break;
			}
		}
		return result;
	}

	public String getCSwiperSN() {
		synchronized (this) {
			while (!isOpened) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		String result = CorresponseUtil.getSerial(CorresponseUtil.packageId);
		// On failure it uses the same error code and message as getCSwiperKsn and returns "".
		if (null == result) {
			this.m_listener.onError(ERROR_FAIL_TO_GET_KSN, "获取ksn失败");
			result = "";
		}
		return result;
	}

	/**
	 * Set only by the constructors: false immediately, then true once the timers have opened the
	 * port.
	 */
	private boolean isOpened;

	/**
	 * 此函数用于设置刷卡等待超时的时间
	 * 
	 * @param imSec
	 */
	public void setOutOfCtrlTimer(int imSec) {

		// Does not wait for isOpened, unlike the query methods. imSec is passed unchanged.
		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		CorresponseUtil.setOutOfCtrlTimer(CorresponseUtil.packageId, imSec);
	}

	/**
	 * 此函数用于获取当前设备的超时时间设置
	 * 
	 * @return
	 */
	public int getOutOfCtrlTimer() {

		CorresponseUtil.packageId++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		// This local variable hides the static timeout field, which is left unchanged.
		int timeout = CorresponseUtil.getOutOfCtrlTimer(CorresponseUtil.packageId);
		return timeout;
	}

	/**
	 * 此函数用于设置打印log开关
	 */
	public void enableDebugLog(boolean bIsEnable) {

		log.setMode(bIsEnable);

	}

	// 未实现
	public void setDetectDeviceChange() {

	}

	public boolean detectDeviceChange() {

		return false;
	}

	/**
	 * Replaces the listener that every later callback uses. It is required before startCSwiper
	 * when the one-argument constructor was used.
	 */
	public void setListener(CSwiperStateChangedListener mListener) {
		this.m_listener =mListener;
	}

}
