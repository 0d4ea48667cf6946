/*
 * Checked exception with no message of its own; its type alone signals that the controller was
 * already destroyed.
 */
package com.fenvetix.android.swiper.exception;

/**
 * 控制器已销毁
 */
public class SwiperControllerDestroyedException extends Exception {

	private static final long serialVersionUID = 1L;
}
