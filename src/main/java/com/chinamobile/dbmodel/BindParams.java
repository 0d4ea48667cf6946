/*
 * Maps one row of the binded_params table. The DataTable annotation names the table, and each
 * DataField gives a field its column name, SQL type, Java type and primary-key flag.
 * MyDBHelper.onCreate passes this class to DaoUtil.createTableSQL and runs the statement it
 * returns. The rest is plain getters and setters.
 */
package com.chinamobile.dbmodel;

import com.newland.lqq.DataField;
import com.newland.lqq.DataTable;

@DataTable(tablename = "binded_params")
public class BindParams {

	/**
	 * c_id is the only column flagged as primary key, and its sqltype is left empty.
	 */
	@DataField(sqltype = "", fname = "c_id", declare = "索引", javatype = DataField.DataType.INT, primarykey = true, other = false)
	private int id;
	@DataField(sqltype = "text", fname = "phone_module", declare = "指数", javatype = DataField.DataType.STRING, primarykey = false, other = false)
	private String phoneModule;
	/**
	 * phone_module, phone_private and phone_content use text, while imsi and bt_address get sized
	 * varchar2(30) and varchar2(20) columns.
	 */
	@DataField(sqltype = "text", fname = "phone_private", declare = "私钥", javatype = DataField.DataType.STRING, primarykey = false, other = false)
	private String phonePrivate;
	@DataField(sqltype = "text", fname = "phone_content", declare = "内容", javatype = DataField.DataType.STRING, primarykey = false, other = false)
	private String phoneContent;
	@DataField(sqltype = "varchar2(30)", fname = "imsi", declare = "imsi号", javatype = DataField.DataType.STRING, primarykey = false, other = false)
	private String imsi;
	@DataField(sqltype = "varchar2(20)", fname = "bt_address", declare = "绑定的蓝牙地址", javatype = DataField.DataType.STRING, primarykey = false, other = false)
	private String btAddress;
	/**
	 * The Java field is firstlogin but the column is isfirst, so SQL written by hand must use
	 * isfirst.
	 */
	@DataField(sqltype = "bool", fname = "isfirst", declare = "是否第一次登陆", javatype = DataField.DataType.BOOLEAN, primarykey = false, other = false)
	private boolean firstlogin;
	
	

	public boolean isFirstlogin() {
		return firstlogin;
	}

	public void setFirstlogin(boolean firstlogin) {
		this.firstlogin = firstlogin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhoneModule() {
		return phoneModule;
	}

	public void setPhoneModule(String phoneModule) {
		this.phoneModule = phoneModule;
	}

	public String getPhonePrivate() {
		return phonePrivate;
	}

	public void setPhonePrivate(String phonePrivate) {
		this.phonePrivate = phonePrivate;
	}

	public String getPhoneContent() {
		return phoneContent;
	}

	public void setPhoneContent(String phoneContent) {
		this.phoneContent = phoneContent;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getBtAddress() {
		return btAddress;
	}

	public void setBtAddress(String btAddress) {
		this.btAddress = btAddress;
	}

}
