/* Stand-in helper for the QV30E reader stand-ins (cswiper6 and cswiper6.bluetooth; no such class in any SDK): a bank card
 * the simulated readers read. Tests make one and swipe it with CSwiperController.presentCard; a wallet device's e-cash
 * card (SimulatedSe) is one too. The card keeps its own chip state: transaction counter, e-cash balance, log. */
package com.fenvetix.cswiper6;

import com.fenvetix.cswiper6.bluetooth.TradeDetail;
import com.newland.mtype.util.ISOUtils;

import java.util.ArrayList;
import java.util.List;

public class SimulatedCard {

	/** 卡号 */
	public final String pan;
	/** 有效期 YYMM */
	public final String expiryDate;
	/** 服务代码，如 "101" 磁条卡、"201" 带芯片的卡 */
	public final String serviceCode;
	/** 持卡人姓名 */
	public String holderName = "";
	/** 二磁道自定义数据 */
	public String discretionaryData = "";
	/** 卡序列号(IC卡) */
	public String sequenceNumber = "01";
	/** 应用交易计数器(IC卡，每次生成应用密文加1) */
	public int atc = 0;
	/** 电子现金余额，单位分(IC卡) */
	public long ecBalance = 0;
	/** 交易日志(IC卡，新的在前) */
	public final List<TradeDetail> log = new ArrayList<TradeDetail>();

	public SimulatedCard(String pan, String expiryDate, String serviceCode) {
		this.pan = pan;
		this.expiryDate = expiryDate;
		this.serviceCode = serviceCode;
	}

	/** 二磁道：卡号=有效期服务代码自定义数据 */
	public String track2() {
		return pan + "=" + expiryDate + serviceCode + discretionaryData;
	}

	/** 屏蔽卡号：前6位和后4位明文，中间为 * */
	public String maskedPan() {
		StringBuilder sb = new StringBuilder(pan.substring(0, 6));
		for (int i = 10; i < pan.length(); i++) {
			sb.append('*');
		}
		return sb.append(pan.substring(pan.length() - 4)).toString();
	}

	/** IC卡二磁道等效数据(标签57)：卡号D有效期服务代码自定义数据，奇数位补F */
	public byte[] track2Equivalent() {
		String s = pan + "D" + expiryDate + serviceCode + discretionaryData;
		if (s.length() % 2 != 0) {
			s = s + "F";
		}
		return ISOUtils.hex2byte(s);
	}

	/**
	 * 刷卡头上送的二磁道密文：二磁道ASCII与本次随机数(8字节，循环使用)逐字节异或后的16进制(大写)
	 */
	public String encryptedTrack2(byte[] random) {
		byte[] t = track2().getBytes();
		byte[] out = new byte[t.length];
		for (int i = 0; i < t.length; i++) {
			out[i] = (byte) (t[i] ^ random[i % random.length]);
		}
		return ISOUtils.hexString(out);
	}
}
