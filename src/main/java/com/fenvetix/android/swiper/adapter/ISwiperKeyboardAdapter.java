/*
 * Driver contract for a reader with keypad and screen: start with an amount, ask for a PIN, set
 * start parameters by index and reset the screen.
 */
package com.fenvetix.android.swiper.adapter;

/**
 * 带键盘和屏幕的刷卡器适配接口
 */
public interface ISwiperKeyboardAdapter extends ISwiperAdapter {

	public void startSwiper(String amount);

	public void startInputPIN();

	public void setStartParameter(int index, Object data);

	public void resetScreen();
}
