/*
 * Shows the summary screen after a finished payment. initUI reads a title, a business id and a
 * serialized TradeResult from the launching Intent. It picks one branch by exact match on that id
 * and builds an ordered list of label and value rows, which CustomOrderListAdapter then draws into
 * the layout. Each branch also sets which buttons stay visible and, in some cases, the retry label
 * and the screen retry returns to. onClick later reads the fields that initUI filled in
 * (channelCode, callbackUrl, callbackClass), and onKeyDown swallows the back key so it cannot lead
 * back into the payment flow.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.FenQi2CreditCard;
import com.chinamobile.schebao.lakala.datadefine.OrderItemData;
import com.chinamobile.schebao.lakala.datadefine.SaoYiSaoZhangDanHaoInfo;
import com.chinamobile.schebao.lakala.datadefine.TradeResult;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOrderInputActivity;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.CustomOrderListAdapter;

import java.util.ArrayList;

public class TranFinaleActivity extends BaseActivity implements View.OnClickListener {
	private Button okButton;
	private Button againButton;
	private TextView tradeTitle;
	/**
	 * Business id from the "busid" extra. initUI calls equals on it with no null check, so every
	 * launching Intent must supply it.
	 */
	private String bunsid = null;
	private TradeResult tradeResult;
	/**
	 * Filled from the "channelNo" extra, which replaces this "" default with null when the extra
	 * is absent. A non-empty value makes the guide button exit the app, and the remittance branch
	 * uses it to hide retry.
	 */
	private String channelCode="";
	/**
	 * Only passed on to the retry screen together with channelCode; nothing here reads it
	 * otherwise.
	 */
	private String callbackUrl="";
	/**
	 * Label given to againButton at the end of initUI. Branches that never set it leave it "", and
	 * each of those branches hides againButton.
	 */
	private String retryTextString="";
	/** The screen the retry button returns to, set by the repayment and transfer branches. */
	private Class<?> callbackClass;
	/**
	 * Supplies the card number and the installment amounts for the bill-installment branch's rows.
	 */
	FenQi2CreditCard mFenQi2CreditCard;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initUI, because initUI finds every view with
		// findViewById.
		super.setContentView(R.layout.activity_tran_finale);
		initUI();
	}

	protected void initUI() {
		super.initUI();

		// The navigation back button is hidden, which matches onKeyDown swallowing the hardware
		// back key.
		navigationBar.setBackBtnVisibility(View.GONE);
		tradeTitle = (TextView) findViewById(R.id.id_tran_finale_title);
		okButton = (Button) findViewById(R.id.id_common_guide_button);
		againButton = (Button) findViewById(R.id.id_once_again_trans);

		// These are defaults that the business branches below may hide, relabel or replace.
		okButton.setVisibility(View.VISIBLE);
		navigationBar.setTitle(R.string.trans_OK);
		okButton.setText(R.string.go_appCenter);
		okButton.setOnClickListener(this);
		// This label is always overwritten once the branches finish, by retryTextString.
		againButton.setText(R.string.back);
		againButton.setOnClickListener(this);
		String titleStr = null;
		Intent intent = getIntent();
		// All extras stay null when there is no Intent, and tradeResult stays null too, which
		// every branch below dereferences.
		if (intent != null) {
			titleStr = intent.getStringExtra("tranFinaleTitle");
			bunsid = intent.getStringExtra("busid");
			tradeResult = (TradeResult) intent
					.getSerializableExtra("tranFinaleContent");
		}
		tradeTitle.setText(titleStr);

		// Rows are shown in the order they are added. So most branches create the
		// transaction-reference row (sysref) last but add it first, to keep it at the top.
		ArrayList<OrderItemData> dataList = new ArrayList<OrderItemData>();

		OrderItemData itemData0;
		OrderItemData itemData1;
		OrderItemData itemData2;
		OrderItemData itemData3;
		OrderItemData itemData4;
		OrderItemData itemData5;
		OrderItemData itemData6;
		OrderItemData itemData7;

		if(intent!=null){
			channelCode=intent.getStringExtra("channelNo");
			callbackUrl=intent.getStringExtra("callbackUrl");
		}
		// Branches match the id by exact, case-sensitive string equality. An id that matches none
		// leaves dataList empty, keeps both default buttons visible and gives againButton an empty
		// label.
		if (bunsid.equals("M50001")) {
			retryTextString=getString(R.string.btn_xykhk_back);
			// Only this branch and the remittance branch assign callbackClass, which the retry
			// click passes to the new Intent.
			callbackClass=CreditCardPaymentMainActivity.class;
			// 信用卡还款
			itemData0 = new OrderItemData(getString(R.string.crecard_txt),
					tradeResult.creditPan);
			// The paying card is shown with spaces from Util.formatCardNumberWithSpace, while the
			// credit card number is shown as received.
			itemData1 = new OrderItemData(getString(R.string.swipe_debcard),
					Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData2 = new OrderItemData(getString(R.string.repay_amount),
					tradeResult.pay);
			itemData3 = new OrderItemData(getString(R.string.handling_charge),
					tradeResult.fee);
			itemData4 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
			itemData5 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);

			// The pay, fee and price rows are flagged as money values for the adapter, but the
			// card and reference rows are not.
			itemData2.setMoneyFlag(true);
			itemData3.setMoneyFlag(true);
			itemData4.setMoneyFlag(true);

			dataList.add(itemData5);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
		} else if (bunsid.equals("M50010")) {
			retryTextString=getString(R.string.btn_zzhk_back);
			callbackClass=RemittanceOrderInputActivity.class;
			// 汇款
			navigationBar.setTitle(R.string.remit_success_nav_title);
			TextView promptText = (TextView) findViewById(R.id.id_tran_finale_text);
			String tranTypeText = getIntent().getStringExtra("tranTypeText");
			// When a channel code came in with the Intent, the retry button is hidden and only the
			// guide button stays, which then exits the app.
			if(!Util.isEmpty(channelCode)){
				againButton.setVisibility(View.GONE);
			}
			promptText.setVisibility(View.VISIBLE);
			// The prompt is the caller's transaction-type text followed by the fixed result-prompt
			// string.
			promptText.setText(tranTypeText
					+ getString(R.string.remit_result_prompt));
			itemData0 = new OrderItemData(getString(R.string.swipe_debcard00),
					tradeResult.receivePan);
			itemData1 = new OrderItemData(getString(R.string.swipe_debcard),
					Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData2 = new OrderItemData(getString(R.string.receiver_amount),
					tradeResult.pay);
			itemData3 = new OrderItemData(getString(R.string.handling_charge),
					tradeResult.fee);
			itemData4 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
			itemData5 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);

			itemData2.setMoneyFlag(true);
			itemData3.setMoneyFlag(true);
			itemData4.setMoneyFlag(true);

			dataList.add(itemData5);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
		} else if (bunsid.equals("M50007")) {
			retryTextString=getString(R.string.btn_yxk_back);
			// 游戏充值卡
			itemData0 = new OrderItemData(getString(R.string.you_xi_chong_zhi_ka),
					tradeResult.gameCardName);
			itemData1 = new OrderItemData(getString(R.string.game_card_amount01),
					tradeResult.gameCardAmount);
			itemData2 = new OrderItemData(getString(R.string.receive_phone),
					tradeResult.mobile);
			itemData3 = new OrderItemData(getString(R.string.paycard),
					Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData4 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
			
			itemData5 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);
			// Only the swipe amount is flagged as money here; the game card amount row is left as
			// plain text.
			itemData4.setMoneyFlag(true);
			dataList.add(itemData5);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
		} else if (bunsid.equals("M50004")) {
			retryTextString=getString(R.string.btn_cz_back);
			// 财付通充值

			itemData0 = new OrderItemData(getString(R.string.tenpay_code),
					tradeResult.accountCode);
			itemData1 = new OrderItemData(getString(R.string.paycard),
					Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData2 = new OrderItemData(getString(R.string.recharge_amount),
					tradeResult.pay);
			itemData3 = new OrderItemData(getString(R.string.handling_charge),
					tradeResult.fee);
			itemData4 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
			itemData5 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);

			itemData2.setMoneyFlag(true);
			itemData3.setMoneyFlag(true);
			itemData4.setMoneyFlag(true);

			dataList.add(itemData5);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
		} else if (bunsid.equals("M50003")) {
			retryTextString=getString(R.string.btn_cz_back);
			// 话费充值

			itemData0 = new OrderItemData(getString(R.string.receive_phone),
					tradeResult.mobile);
			itemData1 = new OrderItemData(getString(R.string.paycard),
					Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData2 = new OrderItemData(getString(R.string.recharge_amount),
					tradeResult.pay);
			itemData3 = new OrderItemData(getString(R.string.handling_charge),
					tradeResult.fee);
			itemData4 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
			itemData5 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);

			itemData2.setMoneyFlag(true);
			itemData3.setMoneyFlag(true);
			itemData4.setMoneyFlag(true);

			dataList.add(itemData5);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
		} else if (bunsid.equals("M50002")) {
			// 支付宝充值
			againButton.setVisibility(View.GONE);
			itemData0 = new OrderItemData(getString(R.string.alipay_code),
					tradeResult.accountCode);
			itemData1 = new OrderItemData(getString(R.string.paycard),
					Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData2 = new OrderItemData(getString(R.string.amount),
					tradeResult.pay);
			itemData3 = new OrderItemData(getString(R.string.handling_charge),
					tradeResult.fee);
			itemData4 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
			itemData5 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);

			itemData2.setMoneyFlag(true);
			itemData3.setMoneyFlag(true);
			itemData4.setMoneyFlag(true);

			dataList.add(itemData5);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
		} else if (bunsid.equals("M50005")) {
			// This branch has seven rows: an extra account-detail row comes before the account
			// code, so the money flags move to items 3 to 5.
			againButton.setVisibility(View.GONE);
			itemData0 = new OrderItemData(getString(R.string.account_detail),
					tradeResult.accountDetail);
			itemData1 = new OrderItemData(getString(R.string.account_code),
					tradeResult.accountCode);
			itemData2 = new OrderItemData(getString(R.string.paycard),
					Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData3 = new OrderItemData(getString(R.string.amount),
					tradeResult.pay);
			itemData4 = new OrderItemData(getString(R.string.handling_charge),
					tradeResult.fee);
			itemData5 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
			itemData6 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);

			itemData3.setMoneyFlag(true);
			itemData4.setMoneyFlag(true);
			itemData5.setMoneyFlag(true);

			dataList.add(itemData6);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
			dataList.add(itemData5);

			String cbf_fromId=intent.getStringExtra("cbf_fromid");
			// When the caller marks the launch with "cbf_Action", a separate OK button takes the
			// place of the guide button and registers this activity as its listener.
			if("cbf_Action".equals(cbf_fromId)){
				Button cbfButton= (Button) findViewById(R.id.id_common_cbf_button);
				cbfButton.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.GONE);
				cbfButton.setText(R.string.ok);
				cbfButton.setOnClickListener(this);
			}
		}else if(bunsid.equals("M20020")){
			retryTextString=getString(R.string.btn_cz_back);
			//话费充值
			 itemData0 = new OrderItemData(getString(R.string.recharge_num),tradeResult.mobile);
			 itemData1 = new OrderItemData(getString(R.string.paycard),Util.formatCardNumberWithSpace(tradeResult.payPan));
			 itemData2 = new OrderItemData(getString(R.string.recharge_amount1),tradeResult.pay);
			 itemData3 = new OrderItemData(getString(R.string.swipe_amount),tradeResult.price);
			 itemData4 = new OrderItemData(getString(R.string.trans_code),tradeResult.sysref);
			 itemData2.setMoneyFlag(true);
			 itemData3.setMoneyFlag(true);
			 dataList.add(itemData4);
			 dataList.add(itemData0);
			 dataList.add(itemData1);
			 dataList.add(itemData2);
			 dataList.add(itemData3);
		}else if(bunsid.equals("M50006")){
			againButton.setVisibility(View.GONE);
			itemData0 = new OrderItemData(getString(R.string.recharge_account),tradeResult.accountCode);
			itemData1 = new OrderItemData(getString(R.string.paycard),Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData2 = new OrderItemData(getString(R.string.recharge_amount),tradeResult.pay);
			itemData3 = new OrderItemData(getString(R.string.handling_charge),tradeResult.fee);
			itemData4 = new OrderItemData(getString(R.string.swipe_amount),tradeResult.price);
			itemData5 = new OrderItemData(getString(R.string.trans_code),tradeResult.sysref);
			itemData2.setMoneyFlag(true);
			itemData3.setMoneyFlag(true);
			itemData4.setMoneyFlag(true);
			dataList.add(itemData5);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
		}else if(bunsid.equals("M50008")){
			//慈善捐赠
			againButton.setVisibility(View.GONE);
			itemData0 = new OrderItemData(getString(R.string.donation_Org),tradeResult.donnationgOrg);//捐赠机构
			itemData1 = new OrderItemData(getString(R.string.donation_project),tradeResult.donnationPro);//捐赠项目
			itemData2 = new OrderItemData(getString(R.string.paycard),Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData3 = new OrderItemData(getString(R.string.donation_anmount),tradeResult.pay);//捐赠金额
			itemData4 = new OrderItemData(getString(R.string.swipe_amount),tradeResult.price);
			itemData5 = new OrderItemData(getString(R.string.trans_code),tradeResult.sysref);
			itemData3.setMoneyFlag(true);//捐赠金额
			itemData4.setMoneyFlag(true);//刷卡金额
			dataList.add(itemData5);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
		}else if(bunsid.equals("gongjiao")){
			againButton.setVisibility(View.GONE);

			intent.getBundleExtra("order");

			ArrayList<OrderItemData> list= new ArrayList<OrderItemData>();
			
			dataList.addAll(list);
			// Here the paying card number is added as received, without the spacing the other
			// branches apply.
			itemData4 = new OrderItemData(getString(R.string.paycard),tradeResult.payPan);
			dataList.add(itemData4);
			// 刷卡金额
			OrderItemData itemDatac = new OrderItemData(getString(R.string.swipe_amount),tradeResult.price);
			itemDatac.setMoneyFlag(true);
			// The swipe amount is both a money row and drawn in red, and the reference row comes
			// last in this branch instead of first.
			itemDatac.setTextRed(true);
			dataList.add(itemDatac);
			itemData6 = new OrderItemData(getString(R.string.trans_code),tradeResult.sysref);
			dataList.add(itemData6);
			gongjiaoStatistical();
			
		}else if(bunsid.equals("168")){
			againButton.setVisibility(View.GONE);
			// 还贷

			itemData0 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);
			itemData1 = new OrderItemData(getString(R.string.final_title_huandai_name),
					tradeResult.huandaiName);
			itemData2 = new OrderItemData(getString(R.string.final_title_huandai_cardno),
					tradeResult.creditPan);
			itemData3 = new OrderItemData(getString(R.string.paycard),
					Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData4 = new OrderItemData(getString(R.string.final_title_huandai_jine),
					tradeResult.pay);
			itemData5 = new OrderItemData(getString(R.string.final_title_huandai_fee),
					tradeResult.fee);
			itemData6 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
					
			itemData6.setMoneyFlag(true);
			itemData4.setMoneyFlag(true);
			itemData5.setMoneyFlag(true);

			// Rows go in creation order, which already puts sysref first, and items 4 to 6 are
			// flagged as money.
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
			dataList.add(itemData5);
			dataList.add(itemData6);
		}else if(bunsid.equals("16X")){
			againButton.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);
			againButton.setVisibility(View.VISIBLE);
			retryTextString=getString(R.string.back);

			// The installment prompt and its two-button layout are hidden for this id, while the
			// installment branch shows them.
			findViewById(R.id.zhangDanzhifu_Prompt_textView).setVisibility(View.GONE);
			findViewById(R.id.id_common_zhangDanzhifu_button_layout).setVisibility(View.GONE);

			// There are five plain rows with no money flags, and the remarks row is last.
			itemData0 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);
			itemData1 = new OrderItemData(getString(R.string.trading_project),
					tradeResult.tradingProject);
			itemData2 = new OrderItemData(getString(R.string.credit_card_NO),
					tradeResult.creditPan);
			itemData3 = new OrderItemData(getString(R.string.debit_card_number),
					tradeResult.payPan);
			itemData4 = new OrderItemData(getString(R.string.Remarks),
					tradeResult.Remarks);

			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);

		}else if(bunsid.equals("zhangdanfenqifordredge")){
			// The normal guide and retry buttons are hidden, and the installment prompt and its
			// two buttons are shown; onClick handles both of those buttons.
			navigationBar.setTitle(R.string.text_zhangDanFenQi);
			okButton.setVisibility(View.GONE);
			againButton.setVisibility(View.GONE);
			findViewById(R.id.zhangDanzhifu_Prompt_textView).setVisibility(View.VISIBLE);
			findViewById(R.id.id_common_zhangDanzhifu_button_layout).setVisibility(View.VISIBLE);

			Button laterPayforBt=	(Button) findViewById(R.id.zhangDanzhifu_LaterPayfor_button);
			Button nowPayforBt=	(Button) findViewById(R.id.zhangDanzhifu_nowpayfor_button);
			laterPayforBt.setOnClickListener(this);
			nowPayforBt.setOnClickListener(this);


			itemData0 = new OrderItemData(getString(R.string.credit_card_NO),
					mFenQi2CreditCard.cardNo);
			// The value is built by concatenation. For example, installmentsPayForAmount "100.00"
			// and remainingAmount "900.00" give "100.00 " + yuan + " (" + balance label + "900.00"
			// + yuan + ")".
			itemData1 = new OrderItemData(getString(R.string.Current_Issue_payment),
					mFenQi2CreditCard.installmentsPayForAmount+" "+getString(R.string.yuan)+" ("+getString(R.string.zdfq_BalancePayfor)+mFenQi2CreditCard.remainingAmount+getString(R.string.yuan)+")");

			dataList.add(itemData0);
			dataList.add(itemData1);

		} else if(bunsid.equals("test_dianYingPiaoBussiness")){
			//【支付成功结果】

			againButton.setVisibility(View.GONE);
			itemData0 = new OrderItemData(getString(R.string.trans_payfor_mall),tradeResult.merName);//商户名称
			itemData1 = new OrderItemData(getString(R.string.fenvetixPayforCard),Util.formatCardNumberWithSpace(tradeResult.payPan));//拉卡拉卡号
			itemData2 = new OrderItemData(getString(R.string.repay_amount),tradeResult.pay);//交易金额
			itemData6= new OrderItemData(getString(R.string.trans_date1),tradeResult.sytm);//交易时间
			itemData3 = new OrderItemData(getString(R.string.handling_charge),tradeResult.fee);//服务费
			itemData4 = new OrderItemData(getString(R.string.fenvetixPayforAmount),tradeResult.price);//拉卡拉代付款
			itemData5 = new OrderItemData(getString(R.string.trans_code),tradeResult.sysref);//流水号
			
			itemData2.setMoneyFlag(true);//交易金额
			itemData3.setMoneyFlag(true);//服务费
			itemData4.setMoneyFlag(true);//拉卡拉代付款
			dataList.add(itemData5);
			dataList.add(itemData0);
			// The transaction-time row (itemData6) goes in after the merchant row, ahead of the
			// card and amount rows.
			dataList.add(itemData6);
			dataList.add(itemData1);
			dataList.add(itemData2);
			// This compares the exact text. A fee of "0.00" hides the row, but "0", "0.0" or null
			// still show it, since equals returns false for each of them.
			if(!"0.00".equals(tradeResult.fee)){
				dataList.add(itemData3);//存在服务费时才加入此条显示
			}
			dataList.add(itemData4);
		}
		else if(bunsid.equals("173") ){//保险
			againButton.setVisibility(View.GONE);
			// 保险

			itemData0 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);
			itemData1 = new OrderItemData(getString(R.string.trading_project),
					tradeResult.tradingProject);
			itemData2 = new OrderItemData(getString(R.string.baoxian_tranfinal_accountCode),
					tradeResult.accountCode);
			itemData3 = new OrderItemData(getString(R.string.debit_card_number),
					tradeResult.payPan);

			itemData4 = new OrderItemData(getString(R.string.swipe_amount),
					tradeResult.price);
			itemData5 = new OrderItemData(getString(R.string.Remarks),
					tradeResult.Remarks);

			itemData4.setMoneyFlag(true);

			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
			dataList.add(itemData5);
		}else if(bunsid.equals("172") ){

			againButton.setVisibility(View.GONE);
			itemData0 = new OrderItemData(getString(R.string.trans_code), tradeResult.sysref);
			itemData1 = new OrderItemData(getString(R.string.trading_project), tradeResult.tradingProject);
			itemData2 = new OrderItemData(getString(R.string.jtwz_payfor_cardNo), tradeResult.payPan);
			itemData3 = new OrderItemData(getString(R.string.jtwz_cpnum), tradeResult.carNo);
			itemData4 = new OrderItemData(getString(R.string.swipe_amount), tradeResult.price);

			itemData4.setMoneyFlag(true);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);

			// The plate-number row is added only when carNo is non-null and non-empty, so this
			// list holds four or five rows.
			if (tradeResult.carNo!=null && !tradeResult.carNo.equals(""))
				dataList.add(itemData3);

			dataList.add(itemData4);

		}else if(bunsid.equals("22222222222") ){//航翼卡
			againButton.setVisibility(View.GONE);
			navigationBar.setTitle(R.string.hangyeka_final_title);

			// There are six rows in creation order with no money flags, so all amounts show as
			// plain text.
			itemData0 = new OrderItemData(getString(R.string.trans_code),
					tradeResult.sysref);
			itemData1 = new OrderItemData(getString(R.string.hangyeka_order_cardno),
					tradeResult.carNo);
			itemData2 = new OrderItemData(getString(R.string.hangyeka_confirm_paycardno),
					tradeResult.payPan);
			itemData3 = new OrderItemData(getString(R.string.hangyeka_order_money),
					tradeResult.pay);
			itemData4 = new OrderItemData(getString(R.string.hangyeka_fee),
					tradeResult.fee);
			itemData5 = new OrderItemData(getString(R.string.hangyeka_shuaka_money),
					tradeResult.price);

			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
			dataList.add(itemData5);

		}else if(bunsid.equals("saoyisaoZhangdanhaoforid")){//扫一扫帐单

			againButton.setVisibility(View.GONE);
			// This replaces the title that was read from the "tranFinaleTitle" extra earlier in
			// initUI.
			tradeTitle.setText(R.string.blth_result_title2);

			// The bill details come from a second serializable extra, and the rows below read its
			// fields directly.
			SaoYiSaoZhangDanHaoInfo saoyisaozhangdanhaoInfo=(SaoYiSaoZhangDanHaoInfo)getIntent().getSerializableExtra("saoyisaoZhangdanhao");

			// replaceAll strips every colon from the label; for example "Bill amount:" becomes
			// "Bill amount".
			String amoutTitleString= getString(R.string.bill_amount).replaceAll(":", "");

			itemData0 = new OrderItemData(getString(R.string.trans_code), tradeResult.sysref);
			itemData1 = new OrderItemData(getString(R.string.blth_fenvetix_orderNo), saoyisaozhangdanhaoInfo.billNo);
			itemData2 = new OrderItemData(getString(R.string.saoyisao_zhangdanhao_order), saoyisaozhangdanhaoInfo.orderNo);
			itemData3 = new OrderItemData(getString(R.string.saoyisao_zhangdanhao_ordertime), saoyisaozhangdanhaoInfo.orderTime);
			itemData4 = new OrderItemData(getString(R.string.merchant), saoyisaozhangdanhaoInfo.commodityName);
			// The bill amount goes through Util.fen2Yuan before display, while the swipe amount
			// row uses tradeResult.price as is.
			itemData6= new OrderItemData(amoutTitleString, Util.fen2Yuan(saoyisaozhangdanhaoInfo.amount));
			itemData5 = new OrderItemData(getString(R.string.jtwz_payfor_cardNo), Util.formatCardNumberWithSpace(tradeResult.payPan));
			itemData7= new OrderItemData(getString(R.string.swipe_amount), tradeResult.price);

			itemData6.setMoneyFlag(true);
			itemData7.setMoneyFlag(true);
			itemData7.setTextRed(true);
			dataList.add(itemData0);
			dataList.add(itemData1);
			dataList.add(itemData2);
			dataList.add(itemData3);
			dataList.add(itemData4);
			// The bill amount row (itemData6) is added before the card row (itemData5), so the
			// amounts sit on either side of the card number.
			dataList.add(itemData6);
			dataList.add(itemData5);
			dataList.add(itemData7);

		}

		// This runs once after a branch has filled dataList; the adapter puts the rows into this
		// activity's layout.
		new CustomOrderListAdapter(this, dataList).setDataToLayout();

		// This always replaces the default back label, even in branches that hide the button.
		againButton.setText(retryTextString);

	}
	private void gongjiaoStatistical() {
		 getIntent().getStringExtra("business");
	}
	public void onClick(View v) {
		// Each case is chosen by the clicked view's id, and ids not listed here do nothing.
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.id_common_guide_button:
			// getStringExtra gives null when "channelNo" was absent, so the value is reset to ""
			// before the equals check.
			if(channelCode==null) channelCode="";
			if(!channelCode.equals("")){
				// When a channel code is present, the app is ended through ApplicationExtension
				// instead of going to another screen.
				ApplicationExtension.getInstance().exit();
			}else{
				if ("com.chinamobile.schebao.lakala.saoyisao.cleartop".equals(getIntent().getAction())) {
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setAction("com.chinamobile.schebao.lakala.saoyisao.cleartop");
					startActivity(intent);
					finish();
				} else {
					// SINGLE_TOP with CLEAR_TOP reuses an existing home activity and closes the
					// screens above it, including this one.
					Util.startHomeActivity(context,
							Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}
			break;
			

		case R.id.id_once_again_trans://重试
			
			// This restarts the screen chosen in initUI and passes back channelNo and callbackUrl
			// so that screen keeps the same channel. CLEAR_TOP removes any activities stacked
			// above an existing instance.
			intent = new Intent(context, callbackClass);
			intent.putExtra("channelNo", channelCode);
			intent.putExtra("callbackUrl", callbackUrl);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			
			// This screen finishes so it does not stay behind the restarted flow.
			finish();

			break;
		case  R.id.zhangDanzhifu_LaterPayfor_button://稍后支付
			// Paying later just goes home with the same clear-top flags as the guide button, and
			// nothing else happens here.
			Util.startHomeActivity(context,
					Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.zhangDanzhifu_nowpayfor_button://账单取货支付
			// Paying now hands off to the inherited matchMultiSwipeType.
			matchMultiSwipeType();

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish never runs; every other key
		// goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//交易完成后屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void simulateClickNextStep() {
		// NO implementation
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The AVAnalytics pause here is paired with the resume call in onResume to track time
		// spent on this screen.
		AVAnalytics.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The base class's swipe setup runs again on every resume, before analytics records the
		// resume.
		super.configSwipe(this);
		AVAnalytics.onResume(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
