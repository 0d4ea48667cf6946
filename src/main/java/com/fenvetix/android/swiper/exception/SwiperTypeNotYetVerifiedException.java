/*
 * Checked exception with no message of its own; its type alone signals that the reader type has
 * not been verified.
 */
package com.fenvetix.android.swiper.exception;

/**
 * 刷卡器类型未验证
 */
public class SwiperTypeNotYetVerifiedException extends Exception {

	private static final long serialVersionUID = 1L;
}
