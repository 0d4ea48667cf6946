package com.chinamobile.schebao.lakala.bll.service.shoudan;

/**
 * 收单服务应答基类
 * <br>
 * pass: the server accepted the request (retCode 0000); timeout: the server answered 1030 or the
 * request never got an answer. errMsg, sid and sysRef start empty, never null.
 */
public class BaseServiceShoudanResponse {

	private boolean pass = false;
	private boolean timeout = false;
	private String errMsg = "";
	private String sid = "";
	private String sysRef = "";

	public boolean isPass() {
		return pass;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSysRef() {
		return sysRef;
	}

	public void setSysRef(String sysRef) {
		this.sysRef = sysRef;
	}
}
