/*
 * Adapts the cswiper6 CSwiperController to ISwiperKeyboardAdapter. The constructor creates the
 * controller with this adapter as its state listener. Commands for swiping, PIN input, start
 * parameters and screen reset pass straight through. Controller callbacks are relayed to the
 * listener given to setListener. The PIN-result, waiting-for-PIN and screen-reset callbacks reach
 * it only when it also implements ISwiperKeyboardAdapterListener; the others go to any
 * ISwiperAdapterListener.
 */
package com.fenvetix.android.swiper.adapter;

import android.content.Context;

import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cswiper6.CSwiperController;

public class QV30E_Adapter implements ISwiperKeyboardAdapter,
		CSwiperController.CSwiperStateChangedListener {
	private CSwiperController controller = null;
	private ISwiperAdapterListener listener = null;

	public QV30E_Adapter(Context context) {
		super();

		// Passing this registers the adapter as the controller's state listener, which is how the
		// callbacks below get invoked.
		this.controller = new CSwiperController(context, this);
	}

	@Override
	public void startSwiper() {
		if (this.controller != null) {
			// Unlike the Q2_06 adapter, this starts without first checking that the controller is
			// in STATE_IDLE.
			this.controller.startCSwiper();
		}
	}

	@Override
	public void startSwiper(String tipAmount) {
		if (this.controller != null) {
			// The tip amount is forwarded unchanged, null included.
			this.controller.startCSwiper(tipAmount);
		}
	}

	@Override
	public void startInputPIN() {
		if (this.controller != null) {
			this.controller.startInputPIN();
		}
	}

	@Override
	public void stopSwiper() {
		if (this.controller != null) {
			this.controller.stopCSwiper();
		}
	}

	@Override
	public void deleteSwiper() {
		if (this.controller != null) {
			this.controller.deleteCSwiper();
		}
	}

	@Override
	public boolean isDevicePresent() {
		if (this.controller == null) {
			return false;
		}

		return this.controller.isDevicePresent();
	}

	@Override
	public SwiperControllerState getSwiperState() {
		if (this.controller == null) {
			return null;
		}

		// Returns STATE_IDLE whenever a controller exists, without asking it; null comes back only
		// when there is no controller.
		return SwiperControllerState.STATE_IDLE;
	}

	@Override
	public void setDetectDeviceChange(boolean detectDevice) {
		if (this.controller != null) {
			this.controller.setDetectDeviceChange(detectDevice);
		}
	}

	@Override
	public boolean detectDeviceChange() {
		if (this.controller == null) {
			return false;
		}

		return this.controller.detectDeviceChange();
	}

	@Override
	public String getSwiperKsn() {
		if (this.controller == null) {
			return null;
		}

		return this.controller.getCSwiperKsn();
	}

	@Override
	public SwiperType getSwiperType() {
		return SwiperType.QV30E;
	}

	@Override
	public void setListener(ISwiperAdapterListener listener) {
		// Accepts any ISwiperAdapterListener. Keyboard callbacks are filtered later with
		// instanceof rather than a cast here, so a plain listener simply does not receive them.
		this.listener = listener;
	}
	
	@Override
	public void setStartParameter(int paramType, Object paramValue) {
		if (this.controller != null) {
			// The type and value go to the controller as an untyped pair, with no checking in this
			// adapter.
			this.controller.setStartParameter(paramType, paramValue);
		}
	}
	
	@Override
	public void resetScreen() {
		if (this.controller != null) {
			this.controller.resetScreen();
		}
	}

	@Override
	public void onCardSwipeDetected() {
		if (this.listener != null) {
			this.listener.onCardSwipeDetected();
		}
	}

	@Override
	public void onDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName) {
		if (this.listener != null) {
			this.listener.onDecodeCompleted(formatID, ksn, encTracks,
					track1Length, track2Length, track3Length, randomNumber,
					maskedPAN, expiryDate, cardHolderName);
		}
	}

	@Override
	public void onDecodingStart() {
		if (this.listener != null) {
			this.listener.onDecodingStart();
		}
	}

	@Override
	public void onDevicePlugged() {
		if (this.listener != null) {
			this.listener.onDevicePlugged();
		}
	}

	@Override
	public void onDeviceUnplugged() {
		if (this.listener != null) {
			this.listener.onDeviceUnplugged();
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		if (this.listener != null) {
			this.listener.onError(errorCode, errorMsg);
		}
	}

	@Override
	public void onInterrupted() {
		if (this.listener != null) {
			this.listener.onInterrupted();
		}
	}

	@Override
	public void onNoDeviceDetected() {
		if (this.listener != null) {
			this.listener.onNoDeviceDetected();
		}
	}

	@Override
	public void onTimeout() {
		if (this.listener != null) {
			this.listener.onTimeout();
		}
	}

	@Override
	public void onWaitingForCardSwipe() {
		if (this.listener != null) {
			this.listener.onWaitingForCardSwipe();
		}
	}

	@Override
	public void onWaitingForDevice() {
		if (this.listener != null) {
			this.listener.onWaitingForDevice();
		}
	}

	@Override
	public void onDecodeError(CSwiperController.DecodeResult decodeResult) {
		if (this.listener != null) {
			// Maps the decode result to SwiperDecodeResult by constant name; a name with no match
			// makes valueOf throw IllegalArgumentException.
			this.listener.onDecodeError(SwiperDecodeResult
					.valueOf(decodeResult.toString()));
		}
	}

	@Override
	public void onPinInputCompleted(String randomNumber, String pin,
			int length) {
		if (this.listener != null) {
			// Dropped without notice unless the listener also implements
			// ISwiperKeyboardAdapterListener.
			if (this.listener instanceof ISwiperKeyboardAdapterListener) {
				((ISwiperKeyboardAdapterListener) this.listener)
						.onPinInputCompleted(randomNumber, pin,
								length);
			}
		}
	}

	@Override
	public void onWaitingForPinEnter() {
		if (this.listener != null) {
			// Uses the same keyboard-listener filter as the PIN result, so both are missed
			// together by a plain listener.
			if (this.listener instanceof ISwiperKeyboardAdapterListener) {
				((ISwiperKeyboardAdapterListener) this.listener)
						.onWaitingForPinEnter();
			}
		}
	}
	
	@Override
	public void onResetScreenCompleted() {
		if (this.listener != null) {
			// Also filtered by the keyboard-listener type, so a plain listener does not learn that
			// a resetScreen request has finished.
			if (this.listener instanceof ISwiperKeyboardAdapterListener) {
				((ISwiperKeyboardAdapterListener) this.listener)
						.onResetScreenCompleted();
			}
		}
	}
}
