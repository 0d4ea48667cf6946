/*
 * Swiper states; SwipeStateHandler maps every state except enable to a dialog, an activity launch
 * or the user-conflict flow.
 */
package com.chinamobile.schebao.lakala.swiper;

public enum ESwiperState {
	enable,
	disable,
	unusable,
	imsiError,
	conflict
}
