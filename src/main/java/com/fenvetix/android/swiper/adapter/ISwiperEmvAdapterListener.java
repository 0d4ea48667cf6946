/*
 * Events from an IC-card driver: the keypad and swipe events it inherits, plus EMV steps that
 * match ISwiperEmvListener method for method.
 */
package com.fenvetix.android.swiper.adapter;

import com.newland.mtype.module.common.emv.EmvTransInfo;

/**
 * IC卡(EMV)适配器事件
 */
public interface ISwiperEmvAdapterListener extends ISwiperKeyboardAdapterListener {

	public void onRequestSelectApplication(EmvTransInfo context);

	public void onRequestTransferConfirm(EmvTransInfo context);

	public void onRequestPinEntry(EmvTransInfo context);

	public void onRequestOnline(EmvTransInfo context);

	public void onEmvFinished(boolean isSuccess, EmvTransInfo context);

	public void onFallback(EmvTransInfo context);

	public void onError(String errorMsg);
}
