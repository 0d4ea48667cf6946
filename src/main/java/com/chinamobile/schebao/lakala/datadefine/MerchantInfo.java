/*
 * Holds the merchant's personal details, address and settlement account. It is built once from a
 * JSON reply by construct and then read through the getters.
 */
package com.chinamobile.schebao.lakala.datadefine;

import org.json.JSONObject;

/**
 * 商户信息 (Parameters.merchantInfo)
 */
public class MerchantInfo {

	/**
	 * Fields are public and null on an instance made with new; construct sets each one to a
	 * string, never null, because optString falls back to "".
	 */
	public String realName;
	public String mobileNo;
	public String email;
	public String businessName;
	public String province;
	public String city;
	public String district;
	public String homeAddr;
	public String idCardNo;
	/** 收款账户类型，"1" 为对公账户 */
	public String accountType;
	public String accountNo;

	/**
	 * Builds the merchant from a merchant-info reply (ShoudanService.queryMerchantInfo). Keys are
	 * the field names; a missing key leaves the field empty.
	 */
	public static MerchantInfo construct(JSONObject object) {
		// The object must not be null, since optString is called on it directly.
		MerchantInfo info = new MerchantInfo();
		info.realName = object.optString("realName");
		info.mobileNo = object.optString("mobileNo");
		info.email = object.optString("email");
		info.businessName = object.optString("businessName");
		info.province = object.optString("province");
		info.city = object.optString("city");
		info.district = object.optString("district");
		info.homeAddr = object.optString("homeAddr");
		info.idCardNo = object.optString("idCardNo");
		info.accountType = object.optString("accountType");
		info.accountNo = object.optString("accountNo");
		return info;
	}

	/**
	 * The getters return the public fields as they stand, so a value assigned directly to a field
	 * is what they report.
	 */
	public String getRealName() {
		return realName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getEmail() {
		return email;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getHomeAddr() {
		return homeAddr;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getAccountNo() {
		return accountNo;
	}
}
