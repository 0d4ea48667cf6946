package com.chinamobile.schebao.lakala.datadefine;

/**
 * 商户信息 (Parameters.merchantInfo)
 */
public class MerchantInfo {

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
