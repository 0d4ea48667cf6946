/* Stand-in for the Newland ME SDK's EmvTransInfo (not available here): the EMV data elements of one IC transaction, read by tag. */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.SimpleTLVPackage;
import com.newland.mtype.tlv.TLVPackage;

public class EmvTransInfo {

	private final TLVPackage data = new SimpleTLVPackage();

	/**
	 * @param emvData 交易的 EMV 数据元(BER-TLV)
	 */
	public EmvTransInfo(byte[] emvData) {
		data.unpack(emvData);
	}

	private byte[] get(int tag) {
		return data.getValue(tag);
	}

	private String hex(int tag) {
		return data.getString(tag);
	}

	/** 卡号(5A，去掉补位F) */
	public String getCardNo() {
		String pan = hex(0x5A);
		return pan == null ? null : pan.replace("F", "");
	}

	public String getCardSequenceNumber() {
		return hex(0x5F34);
	}

	public String getAmountAuthorisedNumeric() {
		return hex(0x9F02);
	}

	public String getAmountOtherNumeric() {
		return hex(0x9F03);
	}

	public String getAppVersionNumberTerminal() {
		return hex(0x9F09);
	}

	public String getInterface_device_serial_number() {
		byte[] v = get(0x9F1E);
		return v == null ? null : new String(v);
	}

	public byte getCryptogramInformationData() {
		byte[] v = get(0x9F27);
		return v == null || v.length == 0 ? 0 : v[0];
	}

	/** 交易类型(9C，n2)，如 0 消费、31 查询、60 圈存 */
	public Integer getTransactionType() {
		String v = hex(0x9C);
		return v == null ? null : Integer.valueOf(v);
	}

	public byte[] getAppCryptogram() {
		return get(0x9F26);
	}

	public byte[] getIssuerApplicationData() {
		return get(0x9F10);
	}

	public byte[] getUnpredictableNumber() {
		return get(0x9F37);
	}

	public byte[] getAppTransactionCounter() {
		return get(0x9F36);
	}

	public byte[] getTerminalVerificationResults() {
		return get(0x95);
	}

	public byte[] getTransactionDate() {
		return get(0x9A);
	}

	public byte[] getTransactionCurrencyCode() {
		return get(0x5F2A);
	}

	public byte[] getApplicationInterchangeProfile() {
		return get(0x82);
	}

	public byte[] getTerminalCountryCode() {
		return get(0x9F1A);
	}

	public byte[] getTerminal_capabilities() {
		return get(0x9F33);
	}

	public byte[] getCvmRslt() {
		return get(0x9F34);
	}

	public byte[] getTerminalType() {
		return get(0x9F35);
	}

	public byte[] getDedicatedFileName() {
		return get(0x84);
	}

	public byte[] getTransactionSequenceCounter() {
		return get(0x9F41);
	}

	public byte[] getCardProductIdatification() {
		return get(0x9F63);
	}

	public byte[] getTrack_2_eqv_data() {
		return get(0x57);
	}

	public byte[] getScriptExecuteRslt() {
		return get(0xDF31);
	}
}
