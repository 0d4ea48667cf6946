/*
 * Wraps a cswiper5 CSwiperController behind ISwiperAdapter. The constructor creates the controller
 * with this adapter as its state listener. Command methods pass through to the controller. Each
 * controller callback is relayed to the single ISwiperAdapterListener given to setListener.
 * Controller state and decode results cross the boundary as enum constants matched by name.
 * Callbacks that arrive before setListener, or after it is given null, are dropped.
 */
package com.fenvetix.android.swiper.adapter;

import android.content.Context;

import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cswiper5.CSwiperController;

public class Q2_06_Adapter implements ISwiperAdapter,
		CSwiperController.CSwiperStateChangedListener {
	/**
	 * Set in the constructor; the null checks below turn every command into a no-op and every
	 * query into false or null when it is absent.
	 */
	private CSwiperController controller = null;
	private ISwiperAdapterListener listener = null;

	public Q2_06_Adapter(Context context) {
		super();

		// Passing this registers the adapter as the controller's state listener, so the on...
		// methods below are how the controller reports back.
		this.controller = new CSwiperController(context, this);
	}

	@Override
	public void startSwiper() {
		if (this.controller != null) {
			// A start request in any other state is ignored and reports nothing, so starting again
			// while a read is running has no effect.
			if (this.controller.getCSwiperState() == CSwiperController.CSwiperControllerState.STATE_IDLE) {
				this.controller.startCSwiper();
			}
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

		// Maps by constant name: a controller state whose text is "STATE_IDLE" becomes
		// SwiperControllerState.STATE_IDLE; a name with no matching constant makes valueOf throw
		// IllegalArgumentException.
		return SwiperControllerState.valueOf(this.controller.getCSwiperState()
				.toString());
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
		return SwiperType.Q2_06;
	}

	@Override
	public void setListener(ISwiperAdapterListener listener) {
		// Replaces any earlier listener; null switches off forwarding of every callback.
		this.listener = listener;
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
			// Uses the same name mapping as getSwiperState; a null decodeResult makes toString
			// throw NullPointerException before the listener is reached.
			this.listener.onDecodeError(SwiperDecodeResult
					.valueOf(decodeResult.toString()));
		}
	}
}
