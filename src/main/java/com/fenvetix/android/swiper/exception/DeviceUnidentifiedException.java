/*
 * Checked exception with no message of its own; its type alone signals that the device failed
 * identification.
 */
package com.fenvetix.android.swiper.exception;

/**
 * 设备未通过识别
 */
public class DeviceUnidentifiedException extends Exception {

	private static final long serialVersionUID = 1L;
}
