/*
 * Callbacks through which MatchMultiSwiper reports start, online checking and the final result,
 * each called from its Handler.
 */
package com.chinamobile.schebao.lakala.transaction;

public interface MatchMultiSwiperListener {
	
	
	/**
	 * 刷卡器开始匹配
	 */
	void onMatchMultiSwiperStart();

	/**
	 * 联网匹配 
	 */
	void onOnlineStart();
	
	/**
	 * 刷卡器匹配成功
	 */
	void onMatchMultiSwiperSuccessful();
	
	/**
	 * 刷卡器匹配失败
	 * 
	 * failedCause、failedData、failedMsg、failedException
	 */
	void onMatchMultiSwiperFailed(MatchMultiSwiper.MatchFailCause failedCause,
			Object failedData,
			String failedMsg,
			Exception failedException);

}
