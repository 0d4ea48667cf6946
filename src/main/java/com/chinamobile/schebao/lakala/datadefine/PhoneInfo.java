package com.chinamobile.schebao.lakala.datadefine;

/**
 * 手机信息实体
 * 
 * 
 */
public class PhoneInfo {
	/** 手机IMEI,唯一标识 */
	public String IMEI = "";
	/** 手机IMSI,读取SIM卡上的唯一标识 */
	public String IMSI = "";
	/** 手机系统版本 */
	public String osVersion = "";
	/** 手机运营商名称 */
	public String teleCompany = "";
	/** 语言 */
	public String language = "";
	/** 分辨率 */
	public String resolvingCapabilityString = "";
}
