/*
 * Serializable holder of a card's id, number and alias plus otrack, password and rnd values, read
 * and written through getters and setters, with clear resetting them all.
 */
package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

public class CardInfo implements Serializable{
	private static final long serialVersionUID = 6799883456641266417L;
	private String cardId;   //银行卡id
	private String cardNo;   //银行卡号
	private String cardAlias; //银行卡别名
	private String otrack;
	private String password;  
	private String rnd;
	
	
	public String getRnd() {
		return rnd;
	}
	public void setRnd(String rnd) {
		this.rnd = rnd;
	}
	public void setOtrack(String otrack) {
		this.otrack = otrack;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getOtrack() {
		return otrack;
	}
	public String getPassword() {
		return password;
	}
	
	
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCardAlias() {
		return cardAlias;
	}
	public void setCardAlias(String cardAlias) {
		this.cardAlias = cardAlias;
	}
	
	/**
	 * Sets all six fields to empty strings, not null, so getters called after clear return ""
	 * while those on a fresh object return null.
	 */
	public void clear(){
		this.cardAlias = "";
		this.cardId = "";
		this.cardNo = "";
		this.otrack = "";
		this.rnd = "";
		this.password = "";
	}
}
