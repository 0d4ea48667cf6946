package com.chinamobile.schebao.lakala.ui.business.shoudan.database;

/**
 * How a reader is connected to the phone: through the audio jack or over Bluetooth.
 */
public enum ConnectType {
	AUDIO, BLUETOOTH
}
