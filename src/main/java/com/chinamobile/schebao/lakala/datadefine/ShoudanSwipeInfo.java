package com.chinamobile.schebao.lakala.datadefine;

import java.io.Serializable;

/**
 * 收单刷卡信息: the swipe of the current transaction, held by TransactionManager. The tree only
 * creates it; no caller reads or fills any field yet.
 */
public class ShoudanSwipeInfo implements Serializable {

	private static final long serialVersionUID = 4528167034429716393L;

	public ShoudanSwipeInfo() {
	}
}
