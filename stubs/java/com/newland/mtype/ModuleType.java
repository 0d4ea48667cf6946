/* Stand-in for the Newland ME SDK's ModuleType (not available here): the reader modules a swipe may open. */
package com.newland.mtype;

public enum ModuleType {
	COMMON_SWIPER, // 磁条卡刷卡模块
	COMMON_ICCARD // IC卡读卡模块
}
