/*
 * Progress callbacks from the swiper layer to its host; PaymentActivity implements them and
 * registers itself through setSwiperManagerCallback.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import com.chinamobile.schebao.lakala.swiper.SwiperInfo;

public interface SwiperManagerCallback {

	void onNotifyFinish();

	void onMscProcessEnd(SwiperInfo info);
	
	void onRequestUploadIC55(SwiperInfo info);
	
	void requestUploadTc(SwiperInfo info) ;
	
	void onProcessEvent(SwiperProcessState state, SwiperInfo info);
	
	void onSecIssInterrupt() ;
}
