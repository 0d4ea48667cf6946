/*
 * Adapts the phone reader's CSwiperController to the app's ISwiperAdapter interface. The
 * constructor builds the controller with this object as its state listener. Each controller
 * callback then lands in one of the on... methods and is passed unchanged to the
 * ISwiperAdapterListener registered through setListener. Commands such as start, stop, delete and
 * the presence and KSN queries go straight to the controller. Controller state and decode-error
 * enums are converted to this package's enums by constant name.
 */
package com.fenvetix.android.swiper.adapter;

import android.content.Context;

import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.lphone.CSwiperController;

public class LKLMobile_Adapter implements ISwiperAdapter, CSwiperController.CSwiperStateChangedListener {
	/**
	 * Assigned once in the constructor and never replaced, so one adapter always drives the same
	 * controller instance.
	 */
	private CSwiperController controller = null;
	/**
	 * Stays null until setListener is called, and every callback is dropped while it is null, so
	 * register the listener before startSwiper to catch the first events.
	 */
	private ISwiperAdapterListener listener = null;
	
	/**
	 * Constructor.
	 * @param context The context.
	 */
	public LKLMobile_Adapter(Context context) {
		controller = new CSwiperController(context, this);
	}

	/*
	 * Start the CSwiperController, so that it can start interact with the
	 * device.
	 */
	@Override
	public void startSwiper() {
		// Starts only from STATE_IDLE, so a call made while the controller is in any other state
		// does nothing.
		if (controller != null && controller.getCSwiperState() == CSwiperController.CSwiperControllerState.STATE_IDLE) {
			try {
				controller.startCSwiper();
			} catch (CSwiperController.IllegalStateException e) {
				// The controller's own IllegalStateException is caught and printed, so startSwiper
				// never passes it on to callers.
				e.printStackTrace();
			}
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
		// Maps the state by constant name: the controller state's toString must equal a
		// SwiperControllerState name, or valueOf throws IllegalArgumentException. Returns null
		// only when there is no controller.
		return controller == null ? null : SwiperControllerState.valueOf(controller.getCSwiperState().toString());
	}

	@Override
	public void setDetectDeviceChange(boolean detectDevice) {
		if (controller != null) {
			controller.setDetectDeviceChange();
		}
	}

	@Override
	public boolean detectDeviceChange(){
		// Reports false when there is no controller, otherwise whatever the controller reports.
		return controller == null ? false : controller.detectDeviceChange();
	}
	
	@Override
	public String getSwiperKsn() {
		return controller == null ? null : controller.getCSwiperKsn();
	}

	@Override
	public SwiperType getSwiperType() {
		return SwiperType.LKLMobile;
	}

	@Override
	public void setListener(ISwiperAdapterListener listener){
		this.listener = listener;
	}
	
	// Test reports are ignored.
	@Override
	public void OnTestReport(int value1, int value2, int value3, int value4) {
		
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
			// Uses the same name-based mapping for decode results, so a result name not found in
			// SwiperDecodeResult makes valueOf throw inside this callback.
			listener.onDecodeError(SwiperDecodeResult.valueOf(decodeResult.toString()));
		}
	}

}
