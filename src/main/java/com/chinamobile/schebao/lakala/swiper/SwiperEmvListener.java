/*
 * EMV card-transaction callbacks, each given the current EmvTransInfo: transfer confirmation, PIN
 * entry, application choice, online request, fallback, finish with a success flag, plus string
 * error codes.
 */
package com.chinamobile.schebao.lakala.swiper;

import com.newland.mtype.module.common.emv.EmvTransInfo;

public interface SwiperEmvListener {
	
	void onRequestTransferConfirm(EmvTransInfo transInfo);
	
	void onRequestPinEntry(EmvTransInfo transInfo);
	
	void onRequestSelectApplication(EmvTransInfo transInfo);
	
	void onRequestOnline(EmvTransInfo transInfo);
	
	void onFallback(EmvTransInfo transInfo);
	
	void onEmvFinished(boolean isSuccess, EmvTransInfo info);
	
	void onError(String errorCode);
}
