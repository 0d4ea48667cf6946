/*
 * PIN-entry callbacks: one while waiting for the PIN, one with the encrypted PIN, card number and
 * input method.
 */
package com.chinamobile.schebao.lakala.swiper;

import com.fenvetix.android.swiper.SwiperController;

public interface SwiperInputPinListener {
	
	public void onWaitingForPinEnter(SwiperController swiperController);
	
	public void onPinInputCompleted(SwiperController swiperController, String encryptPin, String cardNumber, int pinInputMethod);
}
