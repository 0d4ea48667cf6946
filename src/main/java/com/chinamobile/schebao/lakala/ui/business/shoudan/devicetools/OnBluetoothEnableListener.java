/*
 * Callback that receives one boolean telling whether enabling Bluetooth succeeded.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools;

public interface OnBluetoothEnableListener {
    public void onEnableResult(boolean succ);
}
