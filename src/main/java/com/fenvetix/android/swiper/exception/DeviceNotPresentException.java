/*
 * Checked exception with no message of its own; its type alone signals that no device is plugged
 * in.
 */
package com.fenvetix.android.swiper.exception;

/**
 * 设备未插入
 */
public class DeviceNotPresentException extends Exception {

	private static final long serialVersionUID = 1L;
}
