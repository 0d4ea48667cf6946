package com.fenvetix.android.swiper;

/**
 * 刷卡器所挂的物理总线类型
 */
public enum SwiperBusType {
	NONE, // 无
	AUDIO, // 音频口
	WIFI, // WIFI(PayFi)
	LAPHONE, // 拉卡拉手机终端串口
	BLUETOOTH, // 蓝牙
	USB // USB
}
