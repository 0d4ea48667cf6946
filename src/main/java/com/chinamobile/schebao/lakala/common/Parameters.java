/*
 * Process-wide static state shared by services and screens: server addresses, the current user and
 * merchant, the swiper binding and screen metrics. clear resets only the session part. Fields it
 * does not touch, such as the addresses, installationId, serverTel, isLphone, the screen metrics
 * and the statistics ids, outlive a logout.
 */
package com.chinamobile.schebao.lakala.common;

import com.chinamobile.schebao.fenvetix.datadefine.User;
import com.chinamobile.schebao.lakala.datadefine.BusinessDesc;
import com.chinamobile.schebao.lakala.datadefine.EScreenDensity;
import com.chinamobile.schebao.lakala.datadefine.MerchantInfo;
import com.chinamobile.schebao.lakala.swiper.ESwiperState;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局参数。服务器地址由 ApplicationExtension.onCreate 从 assets/server.properties
 * (serviceURL, statisticsURL) 读入，均以"/"结尾。
 */
public class Parameters {

	/** 业务服务器地址 */
	public static String serviceURL = "";
	/** 统计/推送服务器地址 */
	public static String statisticsURL = "";
	/** 是否使用开发环境(密钥、地址) */
	public static boolean useDeveloperURL = false;
	/** 下载渠道 */
	public static String downloadFlag = "";

	/** 当前用户，永不为null */
	public static User user = new User();
	/** 商户状态 0:未开通 ... 4:待二次审核 */
	public static int merchantState = 0;
	/** 商户信息，未查询时为null */
	public static MerchantInfo merchantInfo = null;
	/** 签约商户特约服务 */
	public static List<BusinessDesc> chargeBusinesses = new ArrayList<BusinessDesc>();
	public static String installationId = "";
	/** 客服电话 */
	public static String serverTel = "";

	/** 刷卡器 */
	public static String swiperNo = "";
	public static String preSwiperNo = "";
	public static String userForSwiper = "";
	public static String preUserForSwiper = "";
	/**
	 * Both swiper states start as unusable, and clear sets them back to unusable.
	 */
	public static ESwiperState swiperState = ESwiperState.unusable;
	public static ESwiperState preSwiperState = ESwiperState.unusable;
	public static boolean isGiveUp = false;
	public static boolean isLphone = false;

	/** 屏幕 */
	public static EScreenDensity screenDensity = EScreenDensity.HDPI;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int densityDpi = 0;

	/** 统计用，-1 表示无 */
	public static int productId = -1;
	public static int GouMai_Type = -1;

	/**
	 * 清除会话(用户、商户、刷卡器绑定)。服务器地址和屏幕参数保留，user 重建为空用户。
	 */
	public static void clear() {
		// A fresh User replaces the old object rather than emptying it, so user never becomes
		// null, and any code still holding the old object keeps its data.
		user = new User();
		merchantState = 0;
		merchantInfo = null;
		// For the same reason, a new list replaces the old one instead of the old one being
		// cleared in place.
		chargeBusinesses = new ArrayList<BusinessDesc>();
		swiperNo = "";
		preSwiperNo = "";
		userForSwiper = "";
		preUserForSwiper = "";
		swiperState = ESwiperState.unusable;
		preSwiperState = ESwiperState.unusable;
		isGiveUp = false;
	}
}
