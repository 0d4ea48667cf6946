/*
 * Serializable holder for a bank-card transfer: card number, transfer amount and a separate
 * display amount, all stored as text.
 */
package com.chinamobile.schebao.fenvetix.datadefine;

import java.io.Serializable;

/**
 * 
 * 转账  银行卡管道付款
 *
 */
public class ZhuanZhang_YinHangKa  implements Serializable{

	private static final long serialVersionUID = 6905820141197301515L;
	
	public String pan;	        //银行卡号
	public String amount;	    //转帐金额
	public String bamount;	    //显示金额
	public String sysrf;
	public String fee;
    
}
