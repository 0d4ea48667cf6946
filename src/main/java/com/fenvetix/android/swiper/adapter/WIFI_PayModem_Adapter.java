/*
 * Adapts a Wi-Fi card-reader controller to the app's basic swiper adapter interface, without EMV
 * operations. Commands go to the controller created in the constructor, which takes this object as
 * its state listener. Each controller callback is relayed unchanged to the listener from
 * setListener, and dropped while none is set. Reader state and decode errors are translated into
 * the app's enums by constant name.
 */
package com.fenvetix.android.swiper.adapter;

import android.content.Context;

import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.wificat.CSwiperController;

/**
 * 外接PayModem刷卡终端适配类
 */
public class WIFI_PayModem_Adapter implements ISwiperAdapter,CSwiperController.CSwiperStateChangedListener{

	private CSwiperController controller = null;
	private ISwiperAdapterListener listener = null;
	
	public WIFI_PayModem_Adapter(Context context) {
		// Not wrapped in try/catch, so a failing controller constructor propagates to the caller;
		// unlike the QV30 adapter, an existing instance always holds a controller.
		this.controller = new CSwiperController(context, this);
	}

	@Override
	public void startSwiper() {
		if (this.controller != null) {
			// A start request is ignored unless the reader is idle, so a second call during an
			// active read does not restart it.
			CSwiperController.CSwiperControllerState state = this.controller.getCSwiperState();
			if (state == CSwiperController.CSwiperControllerState.STATE_IDLE) {
				this.controller.startCSwiper();
			}
		}
	}

	@Override
	public void stopSwiper() {
		if (this.controller != null) 
			this.controller.stopCSwiper();
	}

	@Override
	public void deleteSwiper() {
		if (this.controller != null) 
			this.controller.deleteCSwiper();
	}

	@Override
	public boolean isDevicePresent() {
		return this.controller == null ? false : this.controller.isDevicePresent();
	}

	@Override
	public SwiperControllerState getSwiperState() {
		// Maps by name: each controller state name must exist in SwiperControllerState or valueOf
		// throws IllegalArgumentException, and a null state throws NullPointerException.
		return this.controller == null ? null : SwiperControllerState.valueOf(this.controller.getCSwiperState().toString());
	}

	@Override
	public void setDetectDeviceChange(boolean detectDevice) {
		if (this.controller != null) this.controller.setDetectDeviceChange(detectDevice);
	}

	@Override
	public boolean detectDeviceChange() {
		return this.controller == null ? false : this.controller.detectDeviceChange();
	}

	@Override
	public String getSwiperKsn() {
		return this.controller == null ? null : this.controller.getCSwiperKsn();
	}
	
	@Override
	public SwiperType getSwiperType() {
		return SwiperType.PAYFi;
	}

	@Override
	public void setListener(ISwiperAdapterListener listener) {
		// Any ISwiperAdapterListener is accepted as is, with no cast, unlike the EMV adapter.
		this.listener = listener;
	}

	@Override
	public void onCardSwipeDetected() {
		if (this.listener != null) 
			this.listener.onCardSwipeDetected();
	}

	@Override
	public void onDecodeCompleted(String formatID, String ksn, String encTracks,
			int track1Length, int track2Length, int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName) {
		if (this.listener != null) 
			this.listener.onDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length, track3Length, randomNumber, maskedPAN, expiryDate, cardHolderName);
	}

	@Override
	public void onDecodingStart() {
		if (this.listener != null) 
			this.listener.onDecodingStart();
	}

	@Override
	public void onDevicePlugged() {
		if (this.listener != null) 
			this.listener.onDevicePlugged();
	}

	@Override
	public void onDeviceUnplugged() {
		if (this.listener != null) 
			this.listener.onDeviceUnplugged();
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		// Error callbacks from this controller carry a numeric code, which is passed through along
		// with the message.
		if (this.listener != null) 
			this.listener.onError(errorCode, errorMsg);
	}

	@Override
	public void onInterrupted() {
		if (this.listener != null) 
			this.listener.onInterrupted();
	}

	@Override
	public void onNoDeviceDetected() {
		if (this.listener != null) 
			this.listener.onNoDeviceDetected();
	}

	@Override
	public void onTimeout() {
		if (this.listener != null) 
			this.listener.onTimeout();
	}

	@Override
	public void onWaitingForCardSwipe() {
		if (this.listener != null) 
			this.listener.onWaitingForCardSwipe();
	}

	@Override
	public void onWaitingForDevice() {
		if (this.listener != null) 
			this.listener.onWaitingForDevice();
	}

	@Override
	public void onDecodeError(CSwiperController.DecodeResult decodeResult) {
		if (this.listener != null) {
			// The same name-based conversion as for states applies: an unmatched DecodeResult name
			// throws IllegalArgumentException.
			this.listener.onDecodeError(SwiperDecodeResult.valueOf(decodeResult.toString()));
		}
	}

}
