/* Stand-in for the cswiper6 Bluetooth SDK's TradeDetail (not available here): one record of an IC card's transaction log. */
package com.fenvetix.cswiper6.bluetooth;

import java.math.BigDecimal;

public class TradeDetail {

	private final String tradeDate;
	private final String tradeTime;
	private final String tradeType;
	private final BigDecimal tradeAmount;

	/**
	 * @param tradeDate 交易日期 yyMMdd
	 * @param tradeTime 交易时间 HHmmss
	 * @param tradeType 交易类型(标签9C)，如 "00" 消费、"60" 圈存
	 * @param tradeAmount 交易金额(元)
	 */
	public TradeDetail(String tradeDate, String tradeTime, String tradeType, BigDecimal tradeAmount) {
		this.tradeDate = tradeDate;
		this.tradeTime = tradeTime;
		this.tradeType = tradeType;
		this.tradeAmount = tradeAmount;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getTradeType() {
		return tradeType;
	}

	public BigDecimal getTradeAmount() {
		return tradeAmount;
	}
}
