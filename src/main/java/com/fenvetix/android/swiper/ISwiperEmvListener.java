/*
 * Callbacks a screen implements to follow an IC-card EMV transaction: requests to choose an
 * application, confirm, enter a PIN and go online, then the final result, a fallback or an error.
 */
package com.fenvetix.android.swiper;

import com.newland.mtype.module.common.emv.EmvTransInfo;

/**
 * IC卡(EMV/PBOC)流程监听接口
 */
public interface ISwiperEmvListener {

	public void onRequestSelectApplication(EmvTransInfo context);

	public void onRequestTransferConfirm(EmvTransInfo context);

	public void onRequestPinEntry(EmvTransInfo context);

	public void onRequestOnline(EmvTransInfo context);

	public void onEmvFinished(boolean isSuccess, EmvTransInfo context);

	public void onFallback(EmvTransInfo context);

	public void onError(String errorMsg);
}
