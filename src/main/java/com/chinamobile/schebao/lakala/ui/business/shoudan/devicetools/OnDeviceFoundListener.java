/*
 * Generic callback called with each discovered device, typed by the device class the caller
 * chooses.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools;

public interface OnDeviceFoundListener<T> {
	/**
	 * 设备被发现后触发的动作
	 */
	public void onDeviceFound(T device);
}
