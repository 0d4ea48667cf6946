/*
 * Serializable holder for one recharge option, with five public text fields and no behaviour of
 * its own.
 */
package com.chinamobile.schebao.fenvetix.datadefine;

import java.io.Serializable;

/**
 * 钱包充值封装类
 *
 */
public class Wallet_RechargeInfo  implements Serializable{

	private static final long serialVersionUID = 5102529723485217281L;
	public String name;
    public String type;
    public String id;
    public String url;
    public String mark;
}
