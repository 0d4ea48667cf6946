/*
 * Events a swiper manager reports to its listener: swipe progress from waiting through detection
 * and decoding, decoded track data or a decode error, communication errors, interruption and
 * timeout, and device plug changes. The bus-typed pair reports insertion or removal per bus type,
 * such as audio or wifi, when more than one bus is used.
 */
package com.chinamobile.schebao.lakala.swiper;

import com.fenvetix.android.swiper.SwiperBusType;
import com.fenvetix.android.swiper.SwiperDecodeResult;

public interface SwiperManagerListener {
	
	public void onResetScreen();
	
	public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
            int track2Length, int track3Length, String randomNumber, String maskedPAN,
            String expiryDate, String cardHolderName);
	
	/**
	 * 解码错误回调
	 * @param swipeDecodeResult
	 */
	public void onDecodeError(SwiperDecodeResult swipeDecodeResult);
	
	/**
	 * 通讯错误回调
	 * @param error
	 * @param message
	 */
	public void onError(int error, String message);
	
	public void onDecodingStart();
	
	public void onWaitingForCardSwipe();
	public void onInterrupted();
	
	public void onTimeout();
	
	//物理设备的变化
	public void onDevicePlugged();
	public void onDeviceUnplugged();
	public void onNoDeviceDetected();
	
	public void onCardSwipeDetected();

	//对于刷卡器多总线的情况进行定义
	public void onPhysicalDeviceInserted(SwiperBusType deviceType);
	public void onPhysicalDeviceRemoved(SwiperBusType deviceType);
}
