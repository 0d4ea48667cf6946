/*
 * Holds the card data of one swipe, magnetic-stripe or chip, and builds the chip fields sent to
 * the server from the EMV result set by setEmvTransInfo. getIcc55 and createScpic55 both go
 * through pack55. pack55 walks a fixed tag list, asks emvValue for each tag's bytes, packs the
 * non-null values as TLV in list order and Base64-encodes the result. clearHistory puts every
 * field back to its starting value, so data from the previous card does not carry into the next.
 */
package com.chinamobile.schebao.lakala.swiper;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import org.apache.commons.codec.binary.Base64;

/**
 * 一次刷卡(磁条卡或IC卡)得到的卡片数据。
 * IC卡的55域、卡序列号、二磁道等效数据都由 setEmvTransInfo 传入的 EMV 数据生成，
 * 55域和二磁道以 Base64 文本上送。
 */
public class SwiperInfo {

	public enum CardType {
		MSC, // 磁条卡
		ICCard // IC卡
	}

	/** 联机请求55域的标签 */
	private static final int[] ICC55_TAGS = { 0x9f26, 0x9f27, 0x9f10, 0x9f37, 0x9f36, 0x95, 0x9a, 0x9c, 0x9f02,
			0x5f2a, 0x82, 0x9f1a, 0x9f03, 0x9f33, 0x9f34, 0x9f35, 0x9f1e, 0x84, 0x9f09, 0x9f41, 0x9f63 };

	/** 脚本处理结果55域的标签 */
	private static final int[] SCPIC55_TAGS = { 0x9f26, 0x9f27, 0x9f37, 0x9f36, 0x95, 0x9a, 0x9c, 0x82, 0xdf31,
			0x9f33, 0x9f1a, 0x9f10, 0x9f1e };

	private CardType cardType;
	private EmvTransInfo emvTransInfo;
	private String encTracks = "";
	private String ksn = "";
	private String maskedPan = "";
	private String pin = "";
	private String posemc = "";
	private String randomNumber = "";
	private String track1 = "";
	/**
	 * Empty until setTCValue or secIssError runs, after which it is "0" or "1".
	 */
	private String tcValue = "";
	/**
	 * createScpic55 returns "" while this is false.
	 */
	private boolean ifRetScpic55 = false;

	/**
	 * 清除上一次刷卡的数据
	 */
	public void clearHistory() {
		// With cardType null, getIcc55 yields "" until a new type is set.
		cardType = null;
		emvTransInfo = null;
		encTracks = "";
		ksn = "";
		maskedPan = "";
		pin = "";
		posemc = "";
		randomNumber = "";
		track1 = "";
		tcValue = "";
		ifRetScpic55 = false;
	}

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public void setEmvTransInfo(EmvTransInfo emvTransInfo) {
		this.emvTransInfo = emvTransInfo;
	}

	public String getEncTracks() {
		return encTracks;
	}

	public void setEncTracks(String encTracks) {
		this.encTracks = encTracks;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public String getMaskedPan() {
		return maskedPan;
	}

	public void setMaskedPan(String maskedPan) {
		this.maskedPan = maskedPan;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPosemc() {
		return posemc;
	}

	public void setPosemc(String posemc) {
		this.posemc = posemc;
	}

	public String getRandomNumber() {
		return randomNumber;
	}

	public void setRandomNumber(String randomNumber) {
		this.randomNumber = randomNumber;
	}

	public String getTrack1() {
		return track1;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	/**
	 * IC卡交易结果："0" 交易批准，"1" 交易失败或二次发卡出错
	 */
	public String getTCValue() {
		return tcValue;
	}

	public void setTCValue(boolean isApproved) {
		this.tcValue = isApproved ? "0" : "1";
	}

	/**
	 * 二次发卡过程出错，上送的TC标为失败
	 */
	public void secIssError() {
		this.tcValue = "1";
	}

	/**
	 * 发卡行是否返回了脚本，返回时需要上送脚本处理结果
	 */
	public void setIfRetScpic55(boolean ifRetScpic55) {
		this.ifRetScpic55 = ifRetScpic55;
	}

	/**
	 * IC卡55域(Base64)，磁条卡为 ""
	 */
	public String getIcc55() {
		// Both checks are needed: a chip card whose EMV data has not arrived yet also yields "",
		// and pack55 reads emvTransInfo without a null check of its own.
		if (cardType != CardType.ICCard || emvTransInfo == null) {
			return "";
		}
		return pack55(ICC55_TAGS);
	}

	/**
	 * 脚本处理结果55域(Base64)，发卡行未返回脚本时为 ""
	 */
	public String createScpic55() {
		// cardType is not checked here; only the script flag and the EMV data decide.
		if (!ifRetScpic55 || emvTransInfo == null) {
			return "";
		}
		return pack55(SCPIC55_TAGS);
	}

	/**
	 * 卡序列号，磁条卡为 ""
	 */
	public String getCardsn() {
		// Depends only on the EMV data, so the result is "" whenever no EMV info is set, whatever
		// the card type.
		if (emvTransInfo == null || emvTransInfo.getCardSequenceNumber() == null) {
			return "";
		}
		return emvTransInfo.getCardSequenceNumber();
	}

	/**
	 * 二磁道等效数据(Base64)，磁条卡为 ""
	 */
	public String getTrack2() {
		if (emvTransInfo == null || emvTransInfo.getTrack_2_eqv_data() == null) {
			return "";
		}
		// Base64 output is ASCII, so turning it into a String with the default charset does not
		// alter it.
		return new String(Base64.encodeBase64(emvTransInfo.getTrack_2_eqv_data()));
	}

	/**
	 * Tags are appended in array order, so the tag array fixes the order of the packed fields.
	 */
	private String pack55(int[] tags) {
		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		for (int tag : tags) {
			byte[] value = emvValue(tag);
			if (value != null) {
				tlvPackage.append(tag, value);
			}
		}
		return new String(Base64.encodeBase64(tlvPackage.pack()));
	}

	/**
	 * Maps each tag to its getter on the stored EMV info. Unknown tags give null and are therefore
	 * skipped by pack55.
	 */
	private byte[] emvValue(int tag) {
		EmvTransInfo info = emvTransInfo;
		switch (tag) {
		case 0x9f26:
			return info.getAppCryptogram();
		case 0x9f27:
			return new byte[] { info.getCryptogramInformationData() };
		case 0x9f10:
			return info.getIssuerApplicationData();
		case 0x9f37:
			return info.getUnpredictableNumber();
		case 0x9f36:
			return info.getAppTransactionCounter();
		case 0x95:
			return info.getTerminalVerificationResults();
		case 0x9a:
			return info.getTransactionDate();
		case 0x9c:
			// A null transaction type is left out; otherwise it is converted with
			// ISOUtils.intToBCD at length 2.
			return info.getTransactionType() == null ? null
					: ISOUtils.intToBCD(info.getTransactionType(), 2, true);
		case 0x9f02:
			return amount(info.getAmountAuthorisedNumeric());
		case 0x5f2a:
			return info.getTransactionCurrencyCode();
		case 0x82:
			return info.getApplicationInterchangeProfile();
		case 0x9f1a:
			return info.getTerminalCountryCode();
		case 0x9f03:
			return amount(info.getAmountOtherNumeric());
		case 0x9f33:
			return info.getTerminal_capabilities();
		case 0x9f34:
			return info.getCvmRslt();
		case 0x9f35:
			return info.getTerminalType();
		case 0x9f1e:
			return info.getInterface_device_serial_number() == null ? null
					: info.getInterface_device_serial_number().getBytes();
		case 0x84:
			return info.getDedicatedFileName();
		case 0x9f09:
			return info.getAppVersionNumberTerminal() == null ? null
					: ISOUtils.intToBCD(Integer.parseInt(info.getAppVersionNumberTerminal()), 4, true);
		case 0x9f41:
			return info.getTransactionSequenceCounter();
		case 0x9f63:
			return info.getCardProductIdatification();
		case 0xdf31:
			return info.getScriptExecuteRslt();
		default:
			return null;
		}
	}

	/**
	 * Null or empty amounts are left out of the package. Others are parsed as an int, so "1000"
	 * becomes 1000 before conversion at length 12; text that is not an int throws
	 * NumberFormatException.
	 */
	private static byte[] amount(String numeric) {
		if (numeric == null || numeric.length() == 0) {
			return null;
		}
		return ISOUtils.intToBCD(Integer.parseInt(numeric), 12, true);
	}
}
