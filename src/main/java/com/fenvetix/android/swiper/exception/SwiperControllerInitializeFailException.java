/*
 * Checked exception for a card-reader adapter that could not be set up; it keeps a message and the
 * underlying cause.
 */
package com.fenvetix.android.swiper.exception;

/**
 * 刷卡器适配器初始化失败
 */
public class SwiperControllerInitializeFailException extends Exception {

	private static final long serialVersionUID = 1L;

	public SwiperControllerInitializeFailException(String message, Throwable cause) {
		super(message, cause);
	}
}
