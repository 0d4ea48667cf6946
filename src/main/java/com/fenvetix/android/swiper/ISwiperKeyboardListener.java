/*
 * Callbacks for a reader with its own keypad and screen: waiting for a PIN, PIN entered and screen
 * reset done.
 */
package com.fenvetix.android.swiper;

/**
 * 带键盘刷卡器的密码输入监听接口
 */
public interface ISwiperKeyboardListener {

	public void onPinInputCompleted(SwiperController controller, String randomNumber, String pin, int pinLength);

	public void onWaitingForPinEnter(SwiperController controller);

	public void onResetScreenCompleted(SwiperController controller);
}
