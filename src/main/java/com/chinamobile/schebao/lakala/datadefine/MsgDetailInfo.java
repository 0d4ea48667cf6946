/*
 * Bean for one message's id, content, purpose, publish time, open type and params, plus a clicked
 * flag, all private behind getters and setters.
 */
package com.chinamobile.schebao.lakala.datadefine;

public class MsgDetailInfo {

	/**
	 * Strings start as "", so getters return null only after a setter has passed null.
	 */
	private String msgId = ""; // ID
	private String msgContent = "";// 消息体
	private String msgPurpose = "";// 消息目的
	private String msgPutoutTime = "";// 发布时间
	private String openType = "";// 打开类型
	private String params = ""; // 参数
	/**
	 * Starts false and changes only through setOnClickState; nothing here derives it from the
	 * other fields.
	 */
	private boolean onClickState = false;

	public boolean isOnClickState() {
		return onClickState;
	}

	public void setOnClickState(boolean onClickState) {
		this.onClickState = onClickState;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgPurpose() {
		return msgPurpose;
	}

	public void setMsgPurpose(String msgPurpose) {
		this.msgPurpose = msgPurpose;
	}

	public String getMsgPutoutTime() {
		return msgPutoutTime;
	}

	public void setMsgPutoutTime(String msgPutoutTime) {
		this.msgPutoutTime = msgPutoutTime;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

}
