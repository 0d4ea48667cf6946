/*
 * Contract each card-reader driver implements for SwiperController: start, stop and delete the
 * reader; report presence, state, type and KSN; switch plug detection on or off; and register the
 * listener that gets its events.
 */
package com.fenvetix.android.swiper.adapter;

import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperType;

/**
 * 刷卡器适配接口。SwiperController 通过反射以 (Context) 构造函数加载实现类。
 */
public interface ISwiperAdapter {

	public void startSwiper();

	public void stopSwiper();

	public void deleteSwiper();

	public boolean isDevicePresent();

	public SwiperControllerState getSwiperState();

	public void setDetectDeviceChange(boolean detectDevice);

	public boolean detectDeviceChange();

	/**
	 * 获取KSN，可能阻塞当前线程
	 */
	public String getSwiperKsn();

	public SwiperType getSwiperType();

	public void setListener(ISwiperAdapterListener listener);
}
