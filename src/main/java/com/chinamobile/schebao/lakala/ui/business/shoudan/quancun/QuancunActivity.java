/*
 * Shows the number, balance and validity of a stored-value card read through the shared device
 * controller, with links to recharge, transaction records and the card introduction page. init
 * takes the aid bytes from the launching Intent and passes them to fetchAcctInfo. That method's
 * background step fills accountInfo and a balance, and its postExecute step writes them into the
 * views. accountInfo is the state that onClick and onActivityResult hand to RechargeActivity. When
 * it is null after a read, openDevice shows a dialog whose confirm button repeats the read with
 * the same aid.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.quancun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.controller.AccountInfo;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.fenvetix.library.component.NavigationBar;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuancunActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds this activity, used as the Context for the Intents built in click and result handlers.
	 */
	private Context mContext = this;
	
	/**
	 * The balance replaces %1$s, so "12.50" becomes "12.50元", which is then passed through
	 * Html.fromHtml.
	 */
	private static final String CASH_AMOUNT_FORMAT = "%1$s元";
	
	private TextView cardNum = null;
	private TextView electronic_cash_amount = null;
	private TextView cashAmount = null;
	private TextView tvValidity = null;
	private TextView validity = null;
	private TextView recharge = null;
	private TextView tranRecords = null;
	private TextView cardIntroduce = null;
	
	/**
	 * Null until a read succeeds, and set back to null whenever a read throws. Recharge checks it
	 * before opening RechargeActivity.
	 */
	private AccountInfo accountInfo = null;
	/**
	 * Default preferences, keyed by trimmed account number, each value a JSON string. The editor
	 * below writes to the same store.
	 */
	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yintong_quancun);
        StatisticsManager.getInstance(QuancunActivity.this).onEvent(
				StatisticsManager.PageTace, "",
				StatisticsManager.card_2, StatisticsManager.DESC_card_2,
				StatisticsManager.ORIGIN_CARD);
        init();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	AVAnalytics.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	AVAnalytics.onResume(this);
    }
    
    private void init(){
    	super.initUI();
    	navigationBar.setTitle(getString(R.string.express));
    	navigationBar.setOnNavBarClickListener(onNavBarClickListener);
    	cardNum = (TextView)findViewById(R.id.tv_card_num);
    	electronic_cash_amount = (TextView)findViewById(R.id.electronic_cash_amount);
    	cashAmount = (TextView)findViewById(R.id.tv_cash_amount);
    	tvValidity = (TextView)findViewById(R.id.tvValidity);
    	validity = (TextView)findViewById(R.id.tv_validity);
    	recharge = (TextView)findViewById(R.id.tv_recharge);
    	tranRecords = (TextView)findViewById(R.id.tv_tran_records);
    	cardIntroduce = (TextView)findViewById(R.id.tv_card_introduce);
    	electronic_cash_amount.setText(Util.addSpaceToStringBack(getString(R.string.electronic_cash_amount), 8));
    	tvValidity.setText(Util.addSpaceToStringBack(getString(R.string.validity), 9));
    	sp = PreferenceManager.getDefaultSharedPreferences(this);
    	editor = sp.edit();
    	// getByteArrayExtra returns null if the Intent has no "aid" extra. The value is passed on
    	// unchanged to the read and to any retry.
    	byte[] aid = getIntent().getByteArrayExtra("aid");
    	fetchAcctInfo(aid);
    	recharge.setOnClickListener(this);
    	tranRecords.setOnClickListener(this);
    	cardIntroduce.setOnClickListener(this);
    }
    
    /**
     * Reads the account through AsyncTaskDoing, then fills the views in postExecute. A failed read
     * may leave balbace null and leaves accountInfo null, so the balance may show 0.00 and a retry
     * is offered.
     */
    private void fetchAcctInfo(final byte[] aid){
    	new AsyncTaskDoing(){
            // Carries the balance from doInBackground to postExecute. It stays null if the read
            // fails before getBalance runs.
            private BigDecimal balbace = null;

            @Override
            public void progressUpdate(int progress) {

            }

            @Override
            public void preExecute() {
                if (progressWithNoMsgDialog != null) {
                    progressWithNoMsgDialog.setMessage("正在获取信息...");
                    // Touches outside the dialog do not close it, so the read cannot be dismissed
                    // halfway by tapping outside.
                    progressWithNoMsgDialog.setCanceledOnTouchOutside(false);
                    progressWithNoMsgDialog.show();
                }

            }

            @Override
            public void postExecute() {
                if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                    progressWithNoMsgDialog.cancel();
                }
                // With no balance, the text shows 0.00元 rather than staying blank.
                if (balbace == null) {
                    cashAmount.setText(Html.fromHtml(String.format(CASH_AMOUNT_FORMAT, "0.00")));
                } else {
                    // DecimalFormat rounds half-even to two places: 5 becomes "5.00" and 12.345
                    // becomes "12.34".
                    DecimalFormat dFormat = new DecimalFormat("0.00");
                    String balance = dFormat.format(balbace);
                    cashAmount.setText(Html.fromHtml(String.format(CASH_AMOUNT_FORMAT, balance)));
                }
                String cardNo = null;
                String expiredDate = null;
                // When accountInfo is null, the NullPointerException is swallowed here and both
                // strings stay null, so the card number and validity views keep their current
                // text.
                try {
                    cardNo = accountInfo.getAcctNo();
                    expiredDate = accountInfo.getExpiredDate();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(cardNo)) {
                    cardNum.setText("卡号：" + Util.formatCardNumberWithSpace(cardNo));
                }
                if (!TextUtils.isEmpty(expiredDate)) {
                    validity.setText(formatValidity(expiredDate));
                }
                // The retry dialog is skipped if the activity is already finishing.
                if(accountInfo == null){
                	if(!isFinishing()){
                		openDevice(aid,"连接失败","请确保您的和包设备处于打开状态");
                	}
                }
            }

            public void doInBackground() {
                try {
                	// Any exception from this call, or from a null result used below, falls into
                	// the catch blocks, which null out accountInfo.
                	accountInfo = BaseGridViewFragmentActivity.deviceController.fetchAcctInfo(aid);
                    Log.d("yjx", ""+accountInfo.getArea55Data());
                    
                	// For example, "62258812345F" becomes "62258812345". The trimmed number is
                	// written back, so postExecute, RechargeActivity and the preferences key all
                	// use it.
                	String acctNo = accountInfo.getAcctNo();
                	// 去掉卡号末尾的填充位 F
                	if(acctNo.contains("F")){
                		acctNo = acctNo.substring(0,acctNo.length() - 1);
                		accountInfo.setAcctNo(acctNo);
                	}
                	balbace = accountInfo.getBalance();

                	// 首次读到该卡时记录为未激活
                	if(TextUtils.isEmpty(sp.getString(acctNo, null))){
                		Map<String, Object> map = new HashMap<String, Object>();
                		map.put("cardActivate", false);
                		// Produces {"cardActivate":false} as the stored value.
                		JSONObject jobj = new JSONObject(map);
                		editor.putString(acctNo, jobj.toString());
                		editor.commit();
                	}
                } catch (IOException e) {
                    e.printStackTrace();
                    accountInfo = null;
                } catch (Exception e) {
                    accountInfo = null;
                }
            }
            
        }.execute();
    }
    
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this,LoginActivity.class);
		switch (v.getId()) {
		case R.id.tv_recharge:
		    // Without account data, recharge reopens the retry dialog, taking aid again from the
		    // Intent, instead of starting RechargeActivity.
		    if(accountInfo == null){
                openDevice(getIntent().getByteArrayExtra("aid"),"连接失败","请确保您的和包设备处于打开状态");
                break;
            }
		    Intent toRechargeActivity = new Intent(mContext,RechargeActivity.class);
			toRechargeActivity.putExtra("accountInfo", accountInfo);
			startActivity(toRechargeActivity);
			break;
		case R.id.tv_tran_records:
			StatisticsManager.getInstance(QuancunActivity.this).onEvent(
					StatisticsManager.PageTace, "",
					StatisticsManager.card_6, StatisticsManager.DESC_card_6,
					StatisticsManager.ORIGIN_CARD);

			Intent toQuancunRecordActivity = new Intent(mContext,QuancunRecorderActivity.class);
			startActivity(toQuancunRecordActivity);
			break;
		case R.id.tv_card_introduce:
			Intent toCardIntroduceActivity = new Intent(mContext,CardIntroduceActivity.class);
			startActivity(toCardIntroduceActivity);
		    break;
		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 sets the user as logged in. Request code 0 then continues to recharge
        // and 1 to transaction records; any other request code only sets the login flag.
        if(resultCode == 1){
        	app.user.setLogin(true);
        	switch (requestCode) {
			case 0:
				Intent toRechargeActivity = new Intent(mContext,RechargeActivity.class);
				toRechargeActivity.putExtra("accountInfo", accountInfo);
				startActivity(toRechargeActivity);
				break;
			case 1:
				StatisticsManager.getInstance(QuancunActivity.this).onEvent(
						StatisticsManager.PageTace, "",
						StatisticsManager.card_6, StatisticsManager.DESC_card_6,
						StatisticsManager.ORIGIN_CARD);
				
				Intent toQuancunRecordActivity = new Intent(mContext,QuancunRecorderActivity.class);
				startActivity(toQuancunRecordActivity);
				break;

			default:
				break;
			}
        }
    }
	
	/**
	 * 
	 * @param date 有效期，如 151231 --> 12/15
	 * @return
	 */
	private String formatValidity(String date){
		// Digit pairs are read right to left, starting just before the last pair, so the final two
		// digits are dropped. For 151231, i=4 gives "12" and then the slash, i=2 gives "15", and
		// the result is "12/15". The input is expected to be six digits once spaces are removed;
		// an odd length makes substring throw when i reaches 1.
		String str = date.replaceAll(" ", "");
		char[] charArr = str.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (int i = str.length() - 2; i > 0; i-=2) {
			builder.append(str.substring(i - 2, i));
			if(i == 4){
				builder.append("/");
			}
		}
		return builder.toString();
	}
	
	private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener(){
  		
  		@Override
  		public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
  			// The back item opens BaseGridViewFragmentActivity and finishes this screen, the same
  			// as the system back key below.
  			if(navBarItem == NavigationBar.NavigationBarItem.back){
  			    Intent intent = new Intent(QuancunActivity.this, BaseGridViewFragmentActivity.class);
                startActivity(intent);
                finish();
  			}
  		}
  	};
  	
  	@Override
    public void onBackPressed() {
  	    super.onBackPressed();
  	  Intent intent = new Intent(this, BaseGridViewFragmentActivity.class);
      startActivity(intent);
      finish();
    }
  	
  	
  	/**
  	 * Cancel only closes the dialog. Confirm repeats fetchAcctInfo with the same aid, and if that
  	 * read fails again this dialog is shown again, so retries continue until a read succeeds or
  	 * the user cancels.
  	 */
  	private void openDevice(final byte[] aid, String title,
            String message) {
		
        final CommonDialog deviceDisconnectDialog = new CommonDialog(this);
        deviceDisconnectDialog.setMyTitle(title);
        deviceDisconnectDialog
                .setLineColor(getResources().getColor(R.color.titlebar_blue_1));
        deviceDisconnectDialog.setMyMessage(message);
        deviceDisconnectDialog.setBtn1("取消",
                new CommonDialog.SelfClick() {
                    @Override
                    public void onclick(View v) {

                    }
                });
        deviceDisconnectDialog.setBtn2("确定", new CommonDialog.SelfClick() {
            @Override
            public void onclick(View v) {
                fetchAcctInfo(aid);
            }
        });
        deviceDisconnectDialog.show();
    }
}
