/*
 * Events a driver reports to its controller. They match most of ISwiperStateListener without the
 * controller argument, plus onWaitingForDevice, which has no counterpart there.
 */
package com.fenvetix.android.swiper.adapter;

import com.fenvetix.android.swiper.SwiperDecodeResult;

/**
 * 适配器向控制器报告的刷卡事件
 */
public interface ISwiperAdapterListener {

	public void onDevicePlugged();

	public void onDeviceUnplugged();

	public void onNoDeviceDetected();

	public void onWaitingForDevice();

	public void onWaitingForCardSwipe();

	public void onCardSwipeDetected();

	public void onDecodingStart();

	public void onDecodeError(SwiperDecodeResult decodeResult);

	public void onError(int errorCode, String errorMsg);

	public void onInterrupted();

	public void onTimeout();

	/**
	 * Carries the same card data, in the same order, as ISwiperStateListener.onDecodeCompleted.
	 */
	public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
			int track2Length, int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName);
}
