/*
 * Adapts the first-generation CSwiperController to ISwiperAdapter for the Q2(01) reader. The
 * constructor creates the controller with this object as its listener. Controller callbacks are
 * then forwarded one-to-one to the ISwiperAdapterListener set through setListener, and are dropped
 * while none is set. Control calls go to the controller behind null checks, and controller enums
 * are converted to this package's enums by constant name.
 */
package com.fenvetix.android.swiper.adapter;

import android.content.Context;

import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cswiper.CSwiperController;

public class Q2_01_Adapter implements ISwiperAdapter, CSwiperController.CSwiperStateChangedListener {
	/**
	 * Built in the constructor with this adapter as the state listener, and not reassigned
	 * afterwards.
	 */
	private CSwiperController controller = null;
	/**
	 * Null until setListener is called. Passing null again silences all forwarded callbacks.
	 */
	private ISwiperAdapterListener listener = null;
	
	public Q2_01_Adapter(Context context) {
		controller = new CSwiperController(context, this);
	}

	/*
	 * Start the CSwiperController, so that it can start interact with the
	 * device.
	 */
	@Override
	public void startSwiper() {
		// Starts only when the controller reports STATE_IDLE, which makes repeated calls during a
		// swipe harmless.
		if (controller != null && controller.getCSwiperState() == CSwiperController.CSwiperControllerState.STATE_IDLE) {
			controller.startCSwiper();
		}
	}

	@Override
	public void stopSwiper() {
		if (controller != null) {
			controller.stopCSwiper();
		}
	}

	@Override
	public void deleteSwiper() {
		if (controller != null) {
			controller.deleteCSwiper();
		}
	}

	@Override
	public boolean isDevicePresent() {
		return controller == null ? false : controller.isDevicePresent();
	}

	@Override
	public SwiperControllerState getSwiperState() {
		// The controller state's toString must match a SwiperControllerState constant name, or
		// valueOf throws IllegalArgumentException.
		return controller == null ? null : SwiperControllerState.valueOf(controller.getCSwiperState().toString());
	}

	@Override
	public void setDetectDeviceChange(boolean detectDevice) {
		if (controller != null) {
			// Passes the flag through to the controller unchanged.
			controller.setDetectDeviceChange(detectDevice);
		}
	}

	@Override
	public boolean detectDeviceChange(){
		return controller == null ? false : controller.detectDeviceChange();
	}
	
	@Override
	public String getSwiperKsn() {
		// Returns null when there is no controller, and otherwise passes through whatever the
		// controller returns, null included.
		return controller == null ? null : controller.getCSwiperKsn();
	}

	@Override
	public SwiperType getSwiperType() {
		// Fixed to Q2_01 whatever the connected hardware is.
		return SwiperType.Q2_01;
	}

	@Override
	public void setListener(ISwiperAdapterListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onCardSwipeDetected() {
		if (listener != null) {
			listener.onCardSwipeDetected();
		}
	}

	@Override
	public void onDecodeCompleted(String formatId, String ksn, String encTracks, int track1Length, int track2Length, int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName) {
		if (listener != null) {
			listener.onDecodeCompleted(formatId, ksn, encTracks, track1Length, track2Length, track3Length, randomNumber, maskedPAN, expiryDate, cardHolderName);
		}
	}

	@Override
	public void onDecodingStart() {
		if (listener != null) {
			listener.onDecodingStart();
		}
	}

	@Override
	public void onDevicePlugged() {
		if (listener != null) {
			listener.onDevicePlugged();
		}
	}

	@Override
	public void onDeviceUnplugged() {
		if (listener != null) {
			listener.onDeviceUnplugged();
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		if (listener != null) {
			listener.onError(errorCode, errorMsg);
		}
	}

	@Override
	public void onInterrupted() {
		if (listener != null) {
			listener.onInterrupted();
		}
	}

	@Override
	public void onNoDeviceDetected() {
		if (listener != null) {
			listener.onNoDeviceDetected();
		}
	}

	@Override
	public void onTimeout() {
		if (listener != null) {
			listener.onTimeout();
		}
	}

	@Override
	public void onWaitingForCardSwipe() {
		if (listener != null) {
			listener.onWaitingForCardSwipe();
		}
	}

	@Override
	public void onWaitingForDevice() {
		if (listener != null) {
			listener.onWaitingForDevice();
		}
	}

	@Override
	public void onDecodeError(CSwiperController.DecodeResult decodeResult) {
		if (listener != null) {
			// Decode results are mapped by name, so each controller result name must exist in
			// SwiperDecodeResult for this callback to complete.
			listener.onDecodeError(SwiperDecodeResult.valueOf(decodeResult.toString()));
		}
	}

}
