/*
 * Returns a new CSetting on every call; the factory keeps no instance of its own, so each caller
 * gets a separate object.
 */
package com.fenvetix.cswiper5.setting;

/**
 * 创建音频刷卡头的通信设置
 */
public class CSettingFactory {

	public static CSetting create() {
		return new CSetting();
	}
}
