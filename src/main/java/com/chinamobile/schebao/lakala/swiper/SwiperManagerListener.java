package com.chinamobile.schebao.lakala.swiper;

import com.fenvetix.android.swiper.SwiperBusType;
import com.fenvetix.android.swiper.SwiperDecodeResult;

public interface SwiperManagerListener {
	
	public void onResetScreen();
	
	/**
	 * Carries the masked PAN and encrypted tracks; track 3 is given only by its length.
	 */
	public void onDecodeCompleted(String formatID, String maskedPAN, String encTrack1, String encTrack2,
            int encTrack3Length, int posEntryMode, int pinEntryCapability, String randomNumber,
            String pinBlock, String ksn);
	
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
