/*
 * Callbacks through which a SwiperController reports the reader's life cycle to the app: plug and
 * unplug, waiting, swipe detected, decoding, and then one outcome (decoded data, decode error,
 * error, interruption or timeout).
 */
package com.fenvetix.android.swiper;

/**
 * 刷卡器状态监听接口，每个回调的第一个参数为发出事件的控制器
 */
public interface ISwiperStateListener {

	public void onDevicePlugged(SwiperController controller);

	public void onDeviceUnplugged(SwiperController controller);

	public void onNoDeviceDetected(SwiperController controller);

	public void onWaitingForCardSwipe(SwiperController controller);

	public void onCardSwipeDetected(SwiperController controller);

	public void onDecodingStart(SwiperController controller);

	public void onDecodeError(SwiperController controller, SwiperDecodeResult decodeResult);

	public void onError(SwiperController controller, int errorId, String errorInfo);

	public void onInterrupted(SwiperController controller);

	public void onTimeout(SwiperController controller);

	/**
	 * The swiped card's data arrives in one call: encrypted tracks with each track's length, the
	 * KSN and random number, and the masked card number, expiry date and holder name.
	 */
	public void onDecodeCompleted(SwiperController controller, String formatID, String ksn, String encTracks,
			int track1Length, int track2Length, int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName);

	//物理设备插入/移除(音频、WIFI、拉卡拉手机)
	public void onPhysicalDeviceInserted(SwiperController controller, SwiperBusType busType);

	/**
	 * busType names the bus the device was removed from, such as AUDIO or WIFI.
	 */
	public void onPhysicalDeviceRemoved(SwiperController controller, SwiperBusType busType);
}
