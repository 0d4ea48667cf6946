/*
 * Checked exception with no message of its own; its type alone signals that the device is busy.
 */
package com.fenvetix.android.swiper.exception;

/**
 * 设备忙
 */
public class DeviceBusyException extends Exception {

	private static final long serialVersionUID = 1L;
}
