/*
 * Checked exception with no message of its own; its type alone signals that the controller was not
 * yet initialized.
 */
package com.fenvetix.android.swiper.exception;

/**
 * 控制器未初始化
 */
public class SwiperControllerUninitializedException extends Exception {

	private static final long serialVersionUID = 1L;
}
