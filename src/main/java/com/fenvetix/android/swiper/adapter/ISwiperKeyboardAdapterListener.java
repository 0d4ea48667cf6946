/*
 * Keypad events a driver reports; the same three as ISwiperKeyboardListener, without the
 * controller argument.
 */
package com.fenvetix.android.swiper.adapter;

/**
 * 带键盘适配器的密码输入事件
 */
public interface ISwiperKeyboardAdapterListener extends ISwiperAdapterListener {

	public void onPinInputCompleted(String randomNumber, String pin, int length);

	public void onWaitingForPinEnter();

	public void onResetScreenCompleted();
}
