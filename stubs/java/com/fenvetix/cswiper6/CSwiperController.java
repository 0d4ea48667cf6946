/* Stand-in for the cswiper6 reader SDK's CSwiperController (not available here; reader type QV30E, audio jack with PIN
 * keypad and screen). It simulates the reader from state it holds, set through its static API:
 *   setKsn(ksn)             the reader's KSN (default "6900000000000001");
 *   presentCard(card)       swipe a SimulatedCard (read by the swipe that is waiting, or by the next one).
 * The reader is present while AudioManager reports a wired headset (Robolectric: ShadowAudioManager.setWiredHeadsetOn).
 * Callbacks run on the main Looper: waiting for card -> detected -> decoding -> decode completed; a swipe with nothing
 * presented times out after 30 s. Encrypted track 2 = its ASCII XOR the 8-byte random number sent with it. PIN entry
 * on the keypad waits (onWaitingForPinEnter) until stopCSwiper interrupts it: nothing is typed on the simulated keypad. */
package com.fenvetix.cswiper6;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.newland.mtype.util.ISOUtils;

import java.security.SecureRandom;

public class CSwiperController {

	public enum DecodeResult {
		DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR
	}

	public interface CSwiperStateChangedListener {
		public void onDevicePlugged();

		public void onDeviceUnplugged();

		public void onNoDeviceDetected();

		public void onWaitingForDevice();

		public void onWaitingForCardSwipe();

		public void onCardSwipeDetected();

		public void onDecodingStart();

		public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
				int track2Length, int track3Length, String randomNumber, String maskedPAN,
				String expiryDate, String cardHolderName);

		public void onDecodeError(DecodeResult decodeResult);

		public void onError(int errorCode, String errorMsg);

		public void onInterrupted();

		public void onTimeout();

		public void onPinInputCompleted(String randomNumber, String pin, int length);

		public void onWaitingForPinEnter();

		public void onResetScreenCompleted();
	}

	private static final long SWIPE_TIMEOUT = 30000;

	private static String ksn = "6900000000000001";
	private static SimulatedCard presentedCard;
	private static CSwiperController active;

	public static synchronized void setKsn(String readerKsn) {
		ksn = readerKsn;
	}

	public static void presentCard(SimulatedCard card) {
		CSwiperController c;
		synchronized (CSwiperController.class) {
			presentedCard = card;
			c = active;
		}
		if (c != null) {
			c.handler.post(c.readCard);
		}
	}

	private final AudioManager audioManager;
	private final CSwiperStateChangedListener listener;
	private final Handler handler;
	private final SecureRandom random = new SecureRandom();
	private final Object[] startParameters = new Object[8];
	private boolean detectDeviceChange = false;
	private boolean waitingForCard = false;
	private boolean waitingForPin = false;

	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
		this.handler = new Handler(context.getMainLooper());
		synchronized (CSwiperController.class) {
			active = this;
		}
	}

	public void startCSwiper() {
		startCSwiper(null);
	}

	/**
	 * @param amount 屏幕上显示的金额
	 */
	public void startCSwiper(String amount) {
		startParameters[0] = amount;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isDevicePresent()) {
					listener.onNoDeviceDetected();
					return;
				}
				waitingForCard = true;
				listener.onWaitingForDevice();
				listener.onWaitingForCardSwipe();
				handler.postDelayed(timeout, SWIPE_TIMEOUT);
				readCard.run();
			}
		});
	}

	private final Runnable readCard = new Runnable() {
		@Override
		public void run() {
			SimulatedCard card;
			synchronized (CSwiperController.class) {
				if (!waitingForCard || presentedCard == null) {
					return;
				}
				card = presentedCard;
				presentedCard = null;
			}
			waitingForCard = false;
			handler.removeCallbacks(timeout);
			listener.onCardSwipeDetected();
			listener.onDecodingStart();
			if (!isDevicePresent()) {
				listener.onDecodeError(DecodeResult.DECODE_COMM_ERROR);
				return;
			}
			byte[] rnd = new byte[8];
			random.nextBytes(rnd);
			listener.onDecodeCompleted("00", ksn, card.encryptedTrack2(rnd), 0, card.track2().length(), 0,
					ISOUtils.hexString(rnd), card.maskedPan(), card.expiryDate, card.holderName);
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (waitingForCard) {
				waitingForCard = false;
				listener.onTimeout();
			}
		}
	};

	public void startInputPIN() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isDevicePresent()) {
					listener.onNoDeviceDetected();
					return;
				}
				waitingForPin = true;
				listener.onWaitingForPinEnter();
			}
		});
	}

	public void stopCSwiper() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(timeout);
				boolean wasWaiting = waitingForCard || waitingForPin;
				waitingForCard = false;
				waitingForPin = false;
				if (wasWaiting) {
					listener.onInterrupted();
				}
			}
		});
	}

	public void deleteCSwiper() {
		handler.removeCallbacks(timeout);
		waitingForCard = false;
		waitingForPin = false;
		synchronized (CSwiperController.class) {
			if (active == this) {
				active = null;
			}
		}
	}

	public boolean isDevicePresent() {
		return audioManager.isWiredHeadsetOn();
	}

	public void setDetectDeviceChange(boolean detectDevice) {
		this.detectDeviceChange = detectDevice;
	}

	public boolean detectDeviceChange() {
		return detectDeviceChange;
	}

	/**
	 * 读卡器不在时为 ""
	 */
	public String getCSwiperKsn() {
		synchronized (CSwiperController.class) {
			return isDevicePresent() ? ksn : "";
		}
	}

	/**
	 * 刷卡前的屏幕显示参数，如 1 交易类型
	 */
	public void setStartParameter(int index, Object value) {
		if (index >= 0 && index < startParameters.length) {
			startParameters[index] = value;
		}
	}

	public void resetScreen() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < startParameters.length; i++) {
					startParameters[i] = null;
				}
				listener.onResetScreenCompleted();
			}
		});
	}
}
