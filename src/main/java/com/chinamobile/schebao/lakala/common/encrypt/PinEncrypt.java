/*
 * Encrypts a plain-text PIN in two stages: SwiperController.encryptPwd encrypts it with the master
 * and work keys that TerminalKey holds for a terminal number, and the result is then encrypted
 * again through RSAEncrypt. The PinType decides which terminal number supplies the keys. Every
 * failure is logged and reported as an empty string, the same value returned for an empty PIN, so
 * callers cannot tell them apart.
 */
package com.chinamobile.schebao.lakala.common.encrypt;

import android.util.Log;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.swiper.TerminalKey;
import com.fenvetix.android.swiper.SwiperController;

/**
 * 
 * <pre>
 * {@link PinEncrypt} 这类用来处理所有用户输入的密码，会进行安全加密
 * </pre>
 * 
 */
public class PinEncrypt {

	public PinEncrypt() {
	}

	/**
	 * 
	 * <pre>
	 * {@link PinType} 是对密码的类型定义
	 * </pre>
	 */
	public static enum PinType {
		CARD, WALLET,;
	}

	/**
	 * 加密
	 * 
	 * @param pin
	 *            PIN信息，明文
	 * @param type
	 *            要使用的秘钥类型
	 * @return 返回使用当前秘钥加密后的字符串
	 */
	public static String encrypt(String pin, PinType type) {
		try {
			if (Util.isEmpty(pin)) {
				Log.d(MAC.class.getCanonicalName(), "PIN 为空");
				return "";
			}

			String termid = "";
			// A null type throws NullPointerException here, which the catch below turns into an
			// empty string.
			switch (type) {
			case CARD:
				termid = Parameters.swiperNo;
				break;
			case WALLET:
				termid = Parameters.user.walletTerminalNO;
				break;
			default:
				break;
			}
        	String encryptString = SwiperController.encryptPwd(
        			TerminalKey.getMasterKey(termid),
        			TerminalKey.getWorkKey(termid), pin, Parameters.useDeveloperURL);
        	return RSAEncrypt.getInstance(2).encryptData(encryptString);
		} catch (Exception e) {
			new Debugger().log(e);
		}
		return "";
	}
}
