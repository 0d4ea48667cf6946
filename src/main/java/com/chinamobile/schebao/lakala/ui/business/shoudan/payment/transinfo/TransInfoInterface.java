package com.chinamobile.schebao.lakala.ui.business.shoudan.payment.transinfo;

import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.TransferInfoEntity;

import java.util.List;

/**
 * Display data each transaction type supplies for the bill, confirmation and result screens.
 */
public interface TransInfoInterface {

	/**签购单交易基本信息 */
	List<TransferInfoEntity> getBillInfo();

		
	
	/**交易信息确认 */
	List<TransferInfoEntity> getConfirmInfo();

	
	
	/**交易信息查询 */
	List<TransferInfoEntity> getResultInfo();
	
	/**
	 * 刷卡金额的信息
	 * @return
	 */
	String getSwipeAmount();
	 
	/**
	 * 账单还款的名字
	 * @return
	 */
	String getRepayName();
	
	/**
	 * trans type name
	 * @return
	 */
	String getTransTypeName();
}
