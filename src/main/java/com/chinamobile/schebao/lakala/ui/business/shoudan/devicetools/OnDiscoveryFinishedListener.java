/*
 * Discovery callbacks: one receives the final set of found NLDevice entries, the other is called
 * as soon as a target device is found.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools;

import java.util.Set;

public interface OnDiscoveryFinishedListener {
	/**
	 * 设备扫描结束的反馈
	 */
	public void onFinished(Set<NLDevice> macList);
	/**
	 * 发现目标设备就立即反馈
	 */
	public void onTargetDeviceFound(NLDevice device);
}
