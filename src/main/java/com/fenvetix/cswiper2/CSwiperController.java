/*
 * Drives an audio-jack card reader through the cube driver's DeviceControl and reports progress to
 * a CSwiperStateChangedListener. Public calls set flags and an action type, then CReadCard powers
 * the device by raising the stream volume, sends commands, parses the replies into a KSN or masked
 * track fields, and powers off again, restoring the volume. Worker code never calls the listener
 * directly: setEvent queues a ControllerEvent and posts a Handler message, and dispatchEvent on
 * the Handler's looper thread polls one event per message and calls the matching callback. Headset
 * broadcasts and a polling Timer watch for the plug being pulled; they mute the stream and stop
 * any running operation.
 */
package com.fenvetix.cswiper2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.fmsh.FM_Exception;
import cn.com.fmsh.cube.base.CubeDriverFactory;
import cn.com.fmsh.cube.base.DeviceControl;
import cn.com.fmsh.util.FM_Bytes;
import cn.com.fmsh.util.algorithm.DES;
import cn.com.fmsh.util.algorithm.Diversify;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor registers this object as its own receiver for the headset-plug and
 * becoming-noisy intents, so deleteCSwiper must be called to unregister it.
 */
public class CSwiperController extends BroadcastReceiver {

	/**
	 * Kinds of decode failure; dispatchEvent reports every EVENT_DecodeError as DECODE_SWIPE_FAIL.
	 */
	public enum DecodeResult {
		DECODE_SWIPE_FAIL(1), DECODE_CRC_ERROR(2), DECODE_COMM_ERROR(3), DECODE_UNKNOWN_ERROR(
				4);
		private int decode;

		private DecodeResult(int decode) {
			this.decode = decode;

		}
	}

	/**
	 * getEncTracks sets STATE_WAITING_FOR_DEVICE when it starts and STATE_IDLE when it ends, and
	 * startCSwiper refuses to start unless the state is STATE_IDLE.
	 */
	public enum CSwiperControllerState {
		STATE_IDLE(1), STATE_WAITING_FOR_DEVICE(2), STATE_RECORDING(3), STATE_DECODING(
				4);

		private int state;

		private CSwiperControllerState(int state) {
			this.state = state;
		}

		public int getSate() {
			return state;
		}
	}

	/**
	 * Events carried from worker threads to the listener through the controllerEvent queue; values
	 * with no case in dispatchEvent's switch, such as EVENT_GetKsn, EVENT_GetCrc and EVENT_NULL,
	 * are dropped by its default branch.
	 */
	public enum ControllerEvent {

		EVENT_WaitingForDevice(0), EVENT_Plugged(1), EVENT_Unplugged(2), EVENT_NoDeviceDetected(
				3), EVENT_WaitingForCardSwipe(4), EVENT_CardSwipeDetected(5), EVENT_Interrupted(
				6), EVENT_Timeout(7), EVENT_DecodeCompleted(8), EVENT_DecodeError(
				9), EVENT_Error(10), EVENT_GetKsn(11), EVENT_GetCrc(12), EVENT_DecodingStart(
				13), EVENT_NULL(14);

		private int event;

		private ControllerEvent(int event) {
			this.event = event;
		}
	}

	/**
	 * Every callback is made from dispatchEvent, so it runs on the Handler's thread: the
	 * constructor's looper thread if it had one, otherwise the SubThreadLooper thread.
	 */
	public interface CSwiperStateChangedListener {

		public void onWaitingForDevice();

		public void onDevicePlugged();

		public void onDeviceUnplugged();

		public void onNoDeviceDetected();

		public void onWaitingForCardSwipe();

		public void onCardSwipeDetected();

		public void onInterrupted();

		public void onTimeout();

		public void onDecodingStart();

		public void onDecodeCompleted(String formatId, String ksn,
				String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN,
				String expiryDate, String cardHolderName);

		public void onDecodeError(DecodeResult decodeResult);

		public void onError(int errorCode, String errorMessage);

	}

	private CSwiperControllerState controllerState = null;
	private CSwiperStateChangedListener stateChangedListener = null;
	private CReadCard cardReader = null;
	/**
	 * FIFO of pending events, guarded by eventLock; setEvent appends to it and dispatchEvent polls
	 * one event at a time.
	 */
	private final LinkedList<ControllerEvent> controllerEvent = new LinkedList<ControllerEvent>();
	private Context context = null;
	private Object plugInLock = null;
	private Object eventLock = null;
	/**
	 * Last known plug state, written under plugInLock by the broadcasts and the mute logic;
	 * dispatchEvent rechecks it before the plugged and swipe-wait callbacks.
	 */
	private boolean plugIn = false;
	/**
	 * While this is false, plug changes still update plugIn but post no Plugged or Unplugged
	 * events.
	 */
	private boolean detectDevice = false;
	private String errorInfo = "";
	private int errorCode = 0;
	public static int ERROR = -1;
	public static int ERROR_FAIL_TO_START = -2;
	public static int ERROR_FAIL_TO_GET_KSN = -3;
	public static int GETKSN = 0;
	public static int GETTRACKS = 1;
	/**
	 * Selects what CReadCard.run and actionExecute do: GETKSN reads the key serial number and
	 * GETTRACKS reads a swipe; with -1, neither does anything.
	 */
	private int actionType = -1;

	// the results
	private String formatID = "";
	/**
	 * These results are filled in by CReadCard and handed to onDecodeCompleted; ksn is cleared on
	 * unplug and whenever a KSN read fails.
	 */
	public String ksn = "";
	private String encTracks = "";
	private int track1Length = 0;
	private int track2Length = 0;
	private int track3Length = 0;
	private String randomNumber = "";
	private String maskedPAN = "";
	private String expiryDate = "";
	private String cardHolderName = "";

	/**
	 * Defaults for the powerOn parameters; setTrackAndRecord accepts only values from 8000 to
	 * 48000 for these two.
	 */
	int up = 48000;
	int down = 48000;
	private byte command = (byte) 0x86;
	private byte encIndex = 0x01;
	private int volumeReduce = 0;
	/**
	 * Swipe wait in milliseconds; 0x7530 is 30000, which matches the default second of 30.0.
	 */
	private int wait = 0x7530;
	private Double second = 30.0;

	/**
	 * swipeFlag marks a track read in progress and infoFlag marks a KSN read; the start methods
	 * refuse to run while either is set, and the mute logic stops an operation only while one is
	 * set.
	 */
	private boolean swipeFlag = false;
	private boolean infoFlag = false;

	/**
	 * Records that the stream was muted on unplug, so the timer can unmute it once both operation
	 * flags clear.
	 */
	private boolean muteFlag = false;
	/**
	 * Together with waitingForCardSwipe, this flag decides in getEncTracks' cleanup whether the
	 * device gets the stop request and which final event is posted.
	 */
	private boolean timeOutFlag = false;
	private TimerTask muteTimerTask = null;
	private Timer muteTimer = null;
	private TimerTask sleepTimerTask = null;
	private Timer sleepTimer = null;
	private Handler handler = null;
	private Looper looper = null;

	private int trackTime = 200;
	private int startTime = 250;
	private int waveIndex = 0;
	private String speedStr = "";

	private int streamType = AudioManager.STREAM_MUSIC;
	/**
	 * Counts 500 ms ticks while waiting for a swipe; readBankCardHandle compares the count with
	 * the wait time to detect a timeout.
	 */
	private int sleepCounter = 0;
	private boolean stopFlag = false;
	/**
	 * True between a successful powerOn and powerOff; powerDevice will not power the device twice,
	 * and closeDevice and stopDevice act only while this is set.
	 */
	private boolean powerFlag = false;
	private boolean waitingForCardSwipe = false;

	/**
	 * A Handler needs a Looper: if the calling thread has none, a SubThreadLooper thread creates
	 * one and builds the Handler on it; otherwise the Handler binds to the calling thread's
	 * looper. Model-specific tuning from BrandString then overrides the field defaults before the
	 * receivers and the mute timer start.
	 */
	public CSwiperController(Context context,
			CSwiperStateChangedListener stateChangedListener) {
		this.context = context;
		controllerState = CSwiperControllerState.STATE_IDLE;
		this.stateChangedListener = stateChangedListener;
		plugInLock = new Object();
		eventLock = new Object();
		cardReader = new CReadCard();
		looper = Looper.myLooper();
		if (looper == null) {
			SubThreadLooper subThreadLooper = new SubThreadLooper();
			subThreadLooper.start();
		} else {
			MainThreadLooper();
		}
		String Model = Build.MODEL;
		SetParameterOfMobile(Model);
		SetWaveIndex(Model);
		this.context.registerReceiver(this, new IntentFilter(
				Intent.ACTION_HEADSET_PLUG));
		this.context.registerReceiver(this, new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		startMuteTimer();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Audio becoming noisy is handled like the reader being pulled out during an operation:
		// mute, mark unplugged and stop, done only once while muteFlag is false.
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			if ((infoFlag || swipeFlag) && !muteFlag) {
				muteFlag = true;
				setPlugIn(false);
				cardReader.audioManager.setStreamMute(streamType, true);
				stopCSwiper();
			}
		}

		// The plug broadcast carries state 0 for unplugged and 1 for plugged; other values, and
		// intents without the extra, are ignored.
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					setPlugEvent(false);
				}
				if (intent.getIntExtra("state", 0) == 1) {
					setPlugEvent(true);
				}
			}
		}
	}

	/**
	 * Returns at once, because the read runs on a new thread and its outcome arrives only as
	 * listener events. Before that, it may block the caller twice for about 1.1 s each (11 sleeps
	 * of 100 ms) while waiting for a previous operation to end, and it posts ERROR_FAIL_TO_START
	 * instead of starting if one is still running.
	 */
	public void startCSwiper() {
		timeStart = System.currentTimeMillis();
		try {
			int times = 0;
			while (controllerState != CSwiperControllerState.STATE_IDLE) {
				Thread.sleep(100);
				if (++times > 10) {
					break;
				}
			}
			int n = 0;
			while (infoFlag || swipeFlag) {
				Thread.sleep(100);
				if (++n > 10) {
					break;
				}
			}

			if (controllerState != CSwiperControllerState.STATE_IDLE) {
				errorCode = ERROR_FAIL_TO_START;
				setErrorInfo("ERROR_FAIL_TO_START");
				return;
			}
			if (infoFlag == true || swipeFlag == true) {
				errorCode = ERROR_FAIL_TO_START;
				setErrorInfo("ERROR_FAIL_TO_START");
				return;
			}

			// These are set before the thread starts, so later start calls and the mute timer see
			// the operation as running straight away.
			actionType = GETTRACKS;
			swipeFlag = true;
			stopFlag = false;
			new Thread(cardReader).start();
		} catch (Exception e) {
			errorCode = ERROR_FAIL_TO_START;
			setErrorInfo("ERROR_FAIL_TO_START");
			return;
		}

	}

	/**
	 * Sets stopFlag for getEncTracks' checkpoints and asks the driver to give up any pending
	 * exchange; the read thread then posts EVENT_Interrupted as it finishes.
	 */
	public void stopCSwiper() {
		stopFlag = true;
		cardReader.interrupt();
	}

	/**
	 * One unregisterReceiver call covers both registrations; muteTimer was created by
	 * startMuteTimer in the constructor, so it is non-null here.
	 */
	public void deleteCSwiper() {
		context.unregisterReceiver(this);
		cardReader.interrupt();
		muteTimer.cancel();
	}

	/**
	 * Runs the KSN read on the calling thread, so the call blocks through power-on and commands
	 * that have 3000 ms timeouts; it returns "" if an operation is busy, if the read fails, or on
	 * an exception.
	 */
	public String getCSwiperKsn() {

		timeStart = System.currentTimeMillis();
		String ksnTemp = "";
		try {
			if (infoFlag == true || swipeFlag == true) {
				errorCode = ERROR_FAIL_TO_START;
				setErrorInfo("ERROR_FAIL_TO_START");
				return "";
			}

			ksn = "";
			actionType = GETKSN;
			stopFlag = false;
			cardReader.actionExecute();
			ksnTemp = ksn;
			return ksnTemp;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return always true
	 */
	public boolean isDevicePresent() {
		return true;
	}

	/**
	 * Sets the plug state without posting any event, unlike setPlugEvent.
	 */
	public void setPlugIn(boolean plugaction) {
		if (plugInLock != null) {
			synchronized (plugInLock) {
				plugIn = plugaction;
			}
		}
	}

	public boolean getPlugIn() {
		synchronized (plugInLock) {
			return plugIn;
		}
	}

	public CSwiperControllerState getCSwiperState() {
		return controllerState;
	}

	public void setDetectDeviceChange(boolean detectDevice) {
		this.detectDevice = detectDevice;
	}

	public boolean detectDeviceChange() {
		return detectDevice;
	}

	static long timeStart = 0;
	static long timeEnd = 0;

	/**
	 * Handler() with no Looper argument binds to the current thread's looper; each message with a
	 * non-null obj makes dispatchEvent deliver one queued event.
	 */
	public void MainThreadLooper() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					if (cardReader != null) {
						dispatchEvent();
					}
				}
			}
		};
	}

	/**
	 * Gives event delivery its own looper thread when the controller is built on a thread without
	 * one; handler is assigned on this new thread after start, not during the constructor.
	 */
	class SubThreadLooper extends Thread {
		@Override
		public void run() {
			// 将当前线程初始化为Looper线程
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null) {
						if (cardReader != null) {
							dispatchEvent();
						}
					}
				}
			};
			Looper.loop();
		}
	}

	/**
	 * After a 1 s delay, polls every 5 ms. When no wired headset is reported during an operation,
	 * it mutes the stream and stops the operation once; after the operation ends, it unmutes. The
	 * null check means at most one timer is created.
	 */
	public void startMuteTimer() {
		if (muteTimer == null) {
			muteTimerTask = new TimerTask() {
				public void run() {
					if (cardReader != null) {
						boolean headSet = cardReader.audioManager
								.isWiredHeadsetOn();
						if (headSet == false) {
							if ((infoFlag || swipeFlag) && !muteFlag) {
								muteFlag = true;
								setPlugIn(false);
								cardReader.audioManager.setStreamMute(
										streamType, true);
								stopCSwiper();
							}
						}
						if (muteFlag && (!infoFlag) && (!swipeFlag)) {
							cardReader.audioManager.setStreamMute(streamType,
									false);
							muteFlag = false;
						}
					}

				}

			};
			muteTimer = new Timer();
			muteTimer.schedule(muteTimerTask, 1000, 5);

		}
	}

	/**
	 * currentVolume is read once, when this object is built, and closeDevice restores that value
	 * after each operation.
	 */
	class CReadCard implements Runnable {
		private int currentVolume = 0;
		private int maxVolume = 0;
		protected DeviceControl deviceControl = null;
		private AudioManager audioManager = null;

		public CReadCard() {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(streamType);
			currentVolume = audioManager.getStreamVolume(streamType);
			deviceControl = CubeDriverFactory.instance().getDeviceControl();
		}

		/**
		 * run is the entry for the thread started by startCSwiper, and actionExecute is the
		 * synchronous entry used by getCSwiperKsn; both branch on the shared actionType.
		 */
		public void run() {
			if (actionType == GETKSN) {
				getKsn();
			}
			if (actionType == GETTRACKS) {
				getEncTracks();
			}
		}

		public void actionExecute() {
			if (actionType == GETKSN) {
				getKsn();
			}
			if (actionType == GETTRACKS) {
				getEncTracks();
			}

		}

		/**
		 * Raises the stream to maxVolume minus volumeReduce before powerOn and sets the same level
		 * again afterwards. Returns -1 without calling the driver when there is no DeviceControl
		 * or the device is already powered, and callers treat -1 as a start failure.
		 */
		private int powerDevice() throws FM_Exception {
			int ret = -1;
			if (deviceControl != null && (!powerFlag)) {
				setMobileVolumeMax();

				ret = deviceControl.powerOn(up, down, waveIndex, trackTime,
						streamType, context, startTime, speedStr);
				setMobileVolume();
				if (ret >= 0) {
					powerFlag = true;
					return ret;
				}

			}
			return ret;
		}

		/**
		 * The volume is restored first; mod is passed straight to powerOff, and powerFlag is
		 * cleared in either branch.
		 */
		private void closeDevice(boolean mod) throws FM_Exception {
			if ((deviceControl != null)&&(powerFlag)) {
				restorationMobileVolume();
				if (mod == true) {
					deviceControl.powerOff(true);
					powerFlag = false;
				} else {
					deviceControl.powerOff(false);
					powerFlag = false;
				}
			}

		}

		/**
		 * Sends a fixed stop request with a 3000 ms timeout, and only while the reader is plugged
		 * in and powered; the reply is not examined.
		 */
		private void stopDevice() throws FM_Exception {
			boolean pb = getPlugIn();
			if ((deviceControl != null) && (pb == true)&&(powerFlag == true)) {
				byte[] requet = new byte[4];
				requet[0] = (byte) 0xE1;
				requet[1] = 0x03;
				requet[2] = 0x02;
				deviceControl.sendCommand(requet, 3000);
			}
		}

		/**
		 * Calls giveUp up to five times, 10 ms apart, stopping early once both operation flags
		 * clear; driver errors are swallowed so that stop calls never throw.
		 */
		public void interrupt() {
			DeviceControl deviceControl = this.deviceControl;
			int times = 0;
			try {
				if (deviceControl != null) {
					while ((infoFlag || swipeFlag)) {
						this.deviceControl.giveUp();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (++times > 4) {
							break;
						}
					}
				}
			} catch (FM_Exception e) {

			}
		}

		/**
		 * If power-on fails, the error is posted and the finally block still powers off, clears
		 * infoFlag and stopFlag, and blanks ksn because ret is still false.
		 */
		public void getKsn() {
			boolean ret = false;
			infoFlag = true;
			try {
				int result = powerDevice();

				if(result < 0){
					errorCode = ERROR_FAIL_TO_START;
					setErrorInfo("ERROR_FAIL_TO_START");
					return ;
				}

				ret = getDeviceInfo();

			} catch (FM_Exception e) {
				e.printStackTrace();
			} finally {
				try {
					closeDevice(false);
				} catch (FM_Exception e) {
					e.printStackTrace();
				}

				infoFlag = false;
				stopFlag = false;
				if (ret == false) {
					ksn = "";
				}
				timeEnd = System.currentTimeMillis();
			}
		}

		/**
		 * A reply is accepted only if it is non-null, at least 8 bytes long (so not 2), and passes
		 * FM_Bytes.isEnd9000; ksn is its first 16 hex characters, that is, its first 8 bytes.
		 */
		private boolean getDeviceInfo() throws FM_Exception {
			byte[] requet = new byte[] {};
			byte[] response = null;
			boolean ret = false;
			response = deviceControl.sendCommand(requet, 3000);
			if (response != null && response.length != 2
					&& FM_Bytes.isEnd9000(response) && response.length >= 8) {

				ksn = FM_Bytes.bytesToHexString(response).substring(0, 16);
				// When the first reply does not start with "CBC3" in either case, two more empty
				// commands are sent and only the second reply is parsed in the same way; a second
				// mismatch, or a rejected reply, yields false.
				if (!ksn.substring(0, 4).equals("CBC3")
						&& !ksn.substring(0, 4).equals("cbc3")) {
					deviceControl.sendCommand(new byte[] {},3000);
					response = deviceControl.sendCommand(new byte[] {}, 3000);
					if (response != null && response.length != 2
							&& FM_Bytes.isEnd9000(response) && response.length >= 8) {

						ksn = FM_Bytes.bytesToHexString(response).substring(0, 16);
						if (!ksn.substring(0, 4).equals("CBC3")
								&& !ksn.substring(0, 4).equals("cbc3")) {
							ret = false;
						}else{
							ret = true;
						}

					}
					
				} else {
					ret = true;
				}

			}

			return ret;

		}

		/**
		 * Runs one swipe read: posts WaitingForDevice, powers the device, sends the read request
		 * and waits, and then in finally always powers off, returns to STATE_IDLE and posts the
		 * closing event. For example, a power failure posts EVENT_Error and then, since neither
		 * the timeout nor the stop flag is set, EVENT_DecodeError as well.
		 */
		public void getEncTracks() {
			byte keyIndex = encIndex;
			byte trackNo = command;

			int waitTime = wait;
			boolean ret = false;
			controllerState = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
			setEvent(ControllerEvent.EVENT_WaitingForDevice);

			if (stopFlag) {
				stopFlag = false;
				swipeFlag = false;
				controllerState = CSwiperControllerState.STATE_IDLE;
				setEvent(ControllerEvent.EVENT_Interrupted);
				return;
			}

			try {
				int result = powerDevice();
				if (result < 0) {

					errorCode = ERROR_FAIL_TO_START;
					setErrorInfo("ERROR_FAIL_TO_START");
					return;
				}

				if (stopFlag) {
					return;
				}

				ret = readBankCard(keyIndex, trackNo, waitTime);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// && binds tighter than ||, so the stop request is sent on a timeout, or on a
					// stop that arrived while waiting for the swipe.
					if (timeOutFlag || stopFlag && waitingForCardSwipe) {
						stopDevice();
					}
					closeDevice(false);
					swipeFlag = false;
					controllerState = CSwiperControllerState.STATE_IDLE;

					// A timeout has already posted EVENT_Timeout in readBankCardHandle, and a stop
					// posts EVENT_Interrupted just below, so a decode result is posted only when
					// neither happened.
					if (!timeOutFlag && !stopFlag) {

						if (ret == false) {
							setEvent(ControllerEvent.EVENT_DecodeError);

						} else {
							setEvent(ControllerEvent.EVENT_DecodeCompleted);

						}
					}
					if (stopFlag) {
						setEvent(ControllerEvent.EVENT_Interrupted);
					}

					// Reset here so the next read starts clean; this is the only place in the
					// class that resets timeOutFlag and waitingForCardSwipe.
					timeOutFlag = false;
					stopFlag = false;
					waitingForCardSwipe = false;
				} catch (FM_Exception e) {

					e.printStackTrace();
				}
			}

		}

		/**
		 * bcd2Str turns the reply into hex; its first 18 characters (9 bytes) hold the clear
		 * fields and the rest is kept as encTracks. For example, a hex start of "1234567890" gives
		 * maskedPAN "123456******7890", and "1234" at characters 10 to 13 gives expiryDate
		 * "12/34". track2Length and track3Length are the signed bytes at offsets 7 and 8.
		 */
		private boolean readBankCard(byte keyIndex, byte trackNo, int waitTime)
				throws Exception {
			// The random string is kept for onDecodeCompleted, and its 8 bytes go into the
			// request.
			randomNumber = getRandom();
			byte[] random = FM_Bytes.hexStringToBytes(randomNumber);
			byte[] result = readBankCardHandle(keyIndex, trackNo, random,
					waitTime);
			if (result != null) {
				String encTracks = bcd2Str(result);
				setEvent(ControllerEvent.EVENT_DecodingStart);
				if (encTracks.length() >= 18) {
					CSwiperController.this.encTracks = encTracks.substring(18);
					track1Length = 0;
					track2Length = (result[7]);
					track3Length = (result[8]);
					formatID = "99";

					StringBuffer pan = new StringBuffer("");
					pan.append(encTracks.substring(0, 6));
					pan.append("******");
					pan.append(encTracks.substring(6, 10));

					maskedPAN = pan.toString();

					StringBuffer expDate = new StringBuffer("");
					expDate.append(encTracks.substring(10, 12).toString() + "/");
					expDate.append(encTracks.substring(12, 14).toString());
					expiryDate = expDate.toString();
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}

		}

		/**
		 * The request is 6 header bytes followed by the 8 random bytes. It is sent first; if
		 * getLastError then returns 0, the sleep timer starts and a receive waits up to waitTime
		 * ms. The local errorCode hides the field, so driver codes are never stored in the field.
		 */
		private byte[] readBankCardHandle(byte keyIndex, byte trackNo,
				byte[] random, int waitTime) throws Exception {
			byte[] result = (byte[]) null;
			byte[] response = (byte[]) null;
			byte[] requet = new byte[] { (byte) 0xE1, 0x02, trackNo, 0x03,
					(byte) 0x09, keyIndex };

			requet = FM_Bytes.join(requet, random);
			if (stopFlag == false) {
				deviceControl.sendThenRecv(requet, 0, 0);
				int errorCode = deviceControl.getLastError();
				// A send error sets stopFlag, so getEncTracks' cleanup posts EVENT_Interrupted for
				// it.
				if (errorCode < 0) {
					stopFlag = true;
					return result;
				} else if (errorCode == 0) {
					waitingForCardSwipe = true;
					timeEnd = System.currentTimeMillis();
					startSleepTimer();
					setEvent(ControllerEvent.EVENT_WaitingForCardSwipe);
					response = deviceControl.sendThenRecv(null, 1, waitTime);
				}

				errorCode = deviceControl.getLastError();
				if (errorCode < 0) {
					cancelSleepTimer();
					return result;
				} else if (errorCode == 0 && sleepCounter > waitTime / 500 - 2) {
					setEvent(ControllerEvent.EVENT_Timeout);
					timeOutFlag = true;
					cancelSleepTimer();
				} else {
					cancelSleepTimer();
					// A good reply keeps everything except its 2 trailing bytes; any other reply
					// leaves result null, which readBankCard reports as false.
					if (FM_Bytes.isEnd9000(response) && response.length != 2) {
						setEvent(ControllerEvent.EVENT_CardSwipeDetected);
						result = FM_Bytes.copyOf(response, response.length - 2);
					}
				}
			}
			return result;
		}

		/**
		 * Sends a fixed 5-byte request and, on success, returns the first 16 hex characters of the
		 * reply; a failed status check returns "" and posts EVENT_Error.
		 */
		private String getRandomFromDev() {
			byte[] requet = new byte[] { 0x00, (byte) 0x84, 0x00, 0x00, 0x08 };
			byte[] response = null;
			try {
				response = deviceControl.sendCommand(requet, 3000);
			} catch (FM_Exception e) {

				return "";
			}
			if (!FM_Bytes.isEnd9000(response)) {
				errorCode = ERROR;
				setErrorInfo("communication fail");
				return "";
			} else {
				return FM_Bytes.bytesToHexString(response).substring(0, 16);
			}

		}

		/**
		 * Builds 16 characters, each either a digit (48 plus 0 to 9, '0'-'9') or a letter (65 plus
		 * 0 to 5, 'A'-'F'), so the string hex-decodes to 8 bytes. The digit branch runs only when
		 * the first draw is positive and odd, because % keeps the sign of a negative int.
		 */
		private String getRandom() {
			SecureRandom rd = new SecureRandom();

			char num;
			int rdGet = 0;
			String str = "";
			String randomString = "";
			do {
				if (rd.nextInt() % 2 == 1) {// 生成整数
					rdGet = java.lang.Math.abs(rd.nextInt()) % 10 + 48;
				} else {// 生成字母
					rdGet = java.lang.Math.abs(rd.nextInt()) % 6 + 65;
				}

				num = (char) rdGet;
				str = Character.toString(num);
				randomString += str;

			} while (randomString.length() < 16);
			return randomString;

		}

		/**
		 * This method unmutes before setting the level; the no-argument setMobileVolume sets the
		 * same level without touching the mute state.
		 */
		protected void setMobileVolumeMax() {
			if (audioManager != null) {
				audioManager.setStreamMute(streamType, false);
				audioManager.setStreamVolume(streamType, maxVolume
						- volumeReduce, 0);
			}
		}

		protected void setMobileVolume(int vol) {
			if (audioManager != null) {
				audioManager.setStreamVolume(streamType, vol, 0);
			}
		}

		protected void setMobileVolume() {
			if (audioManager != null) {
				audioManager.setStreamVolume(streamType, maxVolume
						- volumeReduce, 0);
			}
		}

		protected void restorationMobileVolume() {
			if (audioManager != null) {
				audioManager.setStreamVolume(streamType, currentVolume, 0);
			}
		}

	}

	/**
	 * Finds the row whose first column equals the model and splits its second column on commas
	 * into up, down, volume reduce, track time and start time, with the rest as the speed string.
	 * For example, "44100,44100,2,200,250,x" sets up and down to 44100, volumeReduce to 2,
	 * trackTime to 200, startTime to 250 and speedStr to "x". waveIndex is passed as -1 so
	 * setTrackAndRecord leaves it alone; no match, or a parse error, leaves every default in
	 * place.
	 */
	public void SetParameterOfMobile(String brand) {
		try {
			int i = 0;
			if (!brand.equals("")) {

				for (i = 0; i < BrandString.MobileBrand.length; i++) {
					if (BrandString.MobileBrand[i][0].equals(brand)) {
						break;
					}
				}

				if (i < BrandString.MobileBrand.length) {
					String paramStr = BrandString.MobileBrand[i][1];
					String ParamTemp;
					ParamTemp = paramStr.substring(0, paramStr.indexOf(","));
					int up = Integer.parseInt(ParamTemp);
					paramStr = paramStr.substring(paramStr.indexOf(",") + 1);
					ParamTemp = paramStr.substring(0, paramStr.indexOf(","));
					int down = Integer.parseInt(ParamTemp);
					paramStr = paramStr.substring(paramStr.indexOf(",") + 1);
					ParamTemp = paramStr.substring(0, paramStr.indexOf(","));
					int VolumeTemp = Integer.parseInt(ParamTemp);
					paramStr = paramStr.substring(paramStr.indexOf(",") + 1);
					ParamTemp = paramStr.substring(0, paramStr.indexOf(","));
					int trackTract = Integer.parseInt(ParamTemp);
					paramStr = paramStr.substring(paramStr.indexOf(",") + 1);
					ParamTemp = paramStr.substring(0, paramStr.indexOf(","));
					int startTrack = Integer.parseInt(ParamTemp);

					paramStr = paramStr.substring(paramStr.indexOf(",") + 1);

					setTrackAndRecord(up, down, VolumeTemp, trackTract,
							startTrack, -1, paramStr);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * A matching BrandWave row sets waveIndex directly, without the 0 to 99 check in
	 * setTrackAndRecord; a missing row or a bad number leaves it unchanged.
	 */
	public void SetWaveIndex(String brand) {
		try {
			int i = 0;
			if (!brand.equals("")) {

				for (i = 0; i < BrandString.BrandWave.length; i++) {
					if (BrandString.BrandWave[i][0].equals(brand)) {
						break;
					}
				}

				if (i < BrandString.BrandWave.length) {
					String paramStr = BrandString.BrandWave[i][1];
					waveIndex = Integer.parseInt(paramStr);
				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Each out-of-range value is ignored and the current setting kept: up and down must be 8000 to
	 * 48000, volumeReduce at least 0, trackTime and startTime 1 to 999, and waveIndex 0 to 99;
	 * speed is stored unchecked.
	 */
	public void setTrackAndRecord(int up, int down, int volumeReduce,
			int trackTime, int startTime, int waveIndex, String speed) {
		if (up >= 8000 && up <= 48000)
			this.up = up;
		if (down >= 8000 && down <= 48000)
			this.down = down;
		if (volumeReduce >= 0)
			this.volumeReduce = volumeReduce;
		if (trackTime > 0 && trackTime < 1000) {
			this.trackTime = trackTime;
		}
		if (startTime > 0 && startTime < 1000) {
			this.startTime = startTime;
		}
		if (waveIndex >= 0 && waveIndex < 100) {
			this.waveIndex = waveIndex;
		}
		this.speedStr = speed;
	}

	/**
	 * Stores the state from the plug broadcast and, when detectDevice is on, posts Plugged or
	 * Unplugged.
	 */
	public void setPlugEvent(boolean plugaction) {
		if (plugInLock != null) {
			synchronized (plugInLock) {
				plugIn = plugaction;
			}
			if (detectDevice) {
				if (cardReader != null) {
					if (plugIn == true) {
						setEvent(ControllerEvent.EVENT_Plugged);
					} else {
						setEvent(ControllerEvent.EVENT_Unplugged);
					}
				}
			}
		}
	}

	/**
	 * Converts seconds to milliseconds with truncation: 15.5 gives 15500. A result of 0 or less,
	 * for example from 0.0005 or a negative value, falls back to 30000, while second keeps the
	 * value given.
	 */
	public void setSwipeTimeOut(Double second) {
		this.second = second;
		Double timeDouble = second * 1000;
		wait = timeDouble.intValue();
		if (wait <= 0) {
			wait = 0x7530;
		}
	}

	public Double getSwipeTimeOut() {
		return second;
	}

	/**
	 * Can be called from worker and timer threads: the queue append and the message post happen
	 * together under eventLock, and each message later makes dispatchEvent deliver exactly one
	 * event, in queue order.
	 */
	private void setEvent(ControllerEvent event) {
		if (eventLock != null) {

			synchronized (eventLock) {
				controllerEvent.add(event);
				Message msg = Message.obtain();

				msg.obj = "event";
				handler.sendMessage(msg);
			}
		}
	}

	// 需要分発到主线程去操作
	protected void dispatchEvent() {
		// The event is taken under eventLock, but the callbacks run after the lock is released.
		if (eventLock != null) {
			ControllerEvent eventTemp = null;
			synchronized (eventLock) {
				eventTemp = controllerEvent.poll();
			}
			if (eventTemp != null) {
				switch (eventTemp) {
				case EVENT_WaitingForDevice:
					stateChangedListener.onWaitingForDevice();
					break;
				case EVENT_Plugged:
					// Sleeps 500 ms on the Handler thread and reports the plug only if it is still
					// plugged in after that, so a brief contact produces no callback.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (getPlugIn()) {
						stateChangedListener.onDevicePlugged();
					}
					break;
				case EVENT_Unplugged:
					// The KSN is dropped on unplug, and an operation still running gets an extra
					// EVENT_Interrupted queued behind this event.
					ksn = "";
					stateChangedListener.onDeviceUnplugged();
					if (swipeFlag || infoFlag) {
						setEvent(ControllerEvent.EVENT_Interrupted);
					}
					break;
				case EVENT_NoDeviceDetected:
					stateChangedListener.onNoDeviceDetected();
					break;
				case EVENT_WaitingForCardSwipe:
					if (getPlugIn()) {
						stateChangedListener.onWaitingForCardSwipe();
					}
					break;
				case EVENT_CardSwipeDetected:
					stateChangedListener.onCardSwipeDetected();
					break;
				case EVENT_Interrupted:
					stateChangedListener.onInterrupted();
					break;
				case EVENT_Timeout:
					stateChangedListener.onTimeout();
					break;
				case EVENT_DecodeCompleted:
					stateChangedListener.onDecodeCompleted(formatID, ksn,
							encTracks, track1Length, track2Length, track3Length,
							randomNumber, maskedPAN, expiryDate, cardHolderName);

					break;
				case EVENT_DecodeError:
					stateChangedListener
							.onDecodeError(DecodeResult.DECODE_SWIPE_FAIL);
					break;
				case EVENT_Error:
					stateChangedListener.onError(errorCode, errorInfo);

					break;
				case EVENT_DecodingStart:
					stateChangedListener.onDecodingStart();

					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Callers set errorCode before calling, because dispatchEvent reads errorCode and errorInfo
	 * only when the queued event is delivered.
	 */
	private void setErrorInfo(String response) {
		// Every key below is empty, so this first branch takes each error; it passes the error
		// text on, as the last branch would.
		if (response.contains("")) {
			errorInfo = response;
			setEvent(ControllerEvent.EVENT_Error);
		} else if (response.contains("")) {
			errorInfo = "";
			setEvent(ControllerEvent.EVENT_DecodeError);
		} else if (response.contains("")) {
			errorInfo = "";
			setEvent(ControllerEvent.EVENT_Error);
		} else if (response.contains("")) {
			errorInfo = "";
			setEvent(ControllerEvent.EVENT_Error);
		} else if (response.contains("")) {
			errorInfo = "读第三磁道出错，请注意刷卡手势";
			setEvent(ControllerEvent.EVENT_Error);
		} else {
			errorInfo = response;
			setEvent(ControllerEvent.EVENT_Error);
		}

	}

	/**
	 * Counts once immediately and then every 500 ms; the null check keeps a single timer running,
	 * and cancelSleepTimer zeroes the count for the next wait.
	 */
	private void startSleepTimer() {
		if (sleepTimer == null) {
			sleepTimerTask = new TimerTask() {
				public void run() {
					sleepCounter++;
				}
			};
			sleepTimer = new Timer();
			sleepTimer.schedule(sleepTimerTask, 0, 500);
		}
	}

	/**
	 * A java.util.Timer cannot be scheduled again after cancel, so it is dropped here and
	 * startSleepTimer builds a new one.
	 */
	private void cancelSleepTimer() {
		if (sleepTimer != null) {
			sleepTimer.cancel();
			sleepTimer = null;
			sleepCounter = 0;
		}
	}

	/**
	 * Derives a key with Diversify.doubleLength from the random bytes, decrypts with DES.Ddes3 the
	 * hex of result after its first 18 characters, and returns the plaintext as hex via bcd2Str.
	 */
	private String Ddes3(byte[] result, byte[] random) {
		byte[] MaskB9 = FM_Bytes.hexStringToBytes("00000000000000000000000000000000");
		byte[] relyOn = random;
		byte[] divKey = Diversify.doubleLength(MaskB9, relyOn, 1);
		/** 组装3DES分散 */
		String resultTmp = FM_Bytes.bytesToHexString(result).substring(18);
		byte[] trackData = DES.Ddes3(divKey,
				FM_Bytes.hexStringToBytes(resultTmp));
		String track = bcd2Str(trackData);
		return track;
	}

	/**
	 * Writes two characters per byte, high nibble first: values 0 to 9 are appended as digits (the
	 * cast value is appended as a number) and 10 to 15 as 'A' to 'F'. So 0x3C becomes "3C", and
	 * the output is uppercase hex twice the input length.
	 */
	private String bcd2Str(byte[] bytes) {
		StringBuffer temp = new StringBuffer(bytes.length * 2);
		char temp1[] = new char[] { 'A', 'B', 'C', 'D', 'E', 'F' };
		for (int i = 0; i < bytes.length; i++) {
			if (((bytes[i] & 0xf0) >> 4) <= 9) {
				temp.append((byte) ((bytes[i] & 0xf0) >> 4));
			} else {
				temp.append(temp1[((bytes[i] & 0xf0) >> 4) - 10]);
			}
			if ((bytes[i] & 0x0f) <= 9) {
				temp.append((byte) (bytes[i] & 0x0f));
			} else {
				temp.append(temp1[(bytes[i] & 0x0f) - 10]);
			}

		}
		return temp.toString();
	}

}
