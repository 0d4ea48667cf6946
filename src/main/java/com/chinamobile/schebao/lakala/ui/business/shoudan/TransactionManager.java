/*
 * Process-wide singleton holding state shared across a transaction flow. That state is the swipe
 * info, the transaction type, a swipe-activity flag, a list of activities to finish together, and
 * the main activity. clearActivityStack finishes each registered activity and empties the list.
 * loginOut does the same and then finishes main, which setMainActivity must have set first. One
 * flag is persisted in the application's default SharedPreferences. None of the fields are
 * synchronized.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.datadefine.ShoudanSwipeInfo;

import java.util.ArrayList;
import java.util.List;

public class TransactionManager {

	private Activity main;
	/**
	 * Filled in order by addActivity. Entries stay until clearActivityStack runs.
	 */
	private List<Activity> activityStack;
	private ShoudanSwipeInfo swipeInfo;
	private TransType transType = null;
	private boolean swipeActvityFinishedTag = false;
	private SharedPreferences sp;
	private SharedPreferences.Editor et;
	private Context context;

	/**
	 * Reads ApplicationExtension.getInstance(), which must already return the application when
	 * this class loads, because instance is created eagerly below.
	 */
	private TransactionManager() {
		swipeInfo = new ShoudanSwipeInfo();
		activityStack = new ArrayList<Activity>();
		
		sp = PreferenceManager.getDefaultSharedPreferences(ApplicationExtension
                .getInstance());
		et = sp.edit();
		context = ApplicationExtension.getInstance();		
	}
	
	private static TransactionManager instance = new TransactionManager();
	
	public static TransactionManager getInstance() {
		if(instance == null) {
			instance = new TransactionManager();
		}
		return instance;
	} 
	
	
	public void setSwipeInfo(ShoudanSwipeInfo swipeInfo) {
		this.swipeInfo = swipeInfo;
	}
	
	public ShoudanSwipeInfo getSwipeInfo() {
		return swipeInfo;
	}
	
	public TransType getTransType() {
		return transType;
	}
	
	public void setTransType(TransType transType) {
		this.transType = transType;
	}
	
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
	
	public void clearActivityStack() {
		// An empty list returns early without touching anything.
		if(activityStack == null || activityStack.size() == 0) {
			return;
		}
		
		for(Activity activity : activityStack) {
			activity.finish();
		}
		
		// finish() does not remove entries from the list, so it is emptied here after the loop.
		activityStack.clear();
		
	}
	
	public void setMainActivity(Activity main) {
		this.main = main;
	}
	
	public void loginOut() {
		clearActivityStack();
		// Throws if setMainActivity was never called, since main would be null.
		main.finish();
	}
	
	/**
	 * Each constant carries a display label returned by getValue. Revocation and RevocationAgain
	 * share the same label.
	 */
	public static enum TransType {
		Collection("收款"),Query("余额查询"),Revocation("撤销"),Register("注册"),
		RevocationAgain("撤销"),Remittance("转账汇款"),CreditCardPayment("信用卡还款"),
		MobileRecharge("手机充值"),WebMall("社区商城"),PaymentForCall("第三方支付"),
		ContributePayment("新疆福彩缴费"),RentCollection("平安收银宝"),
		Quancun("中银通圈存");
		
		private String value;
		
		private TransType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
		
	}
	
	private boolean isFileExist(String feilPath) {
		return true;
	}
	
	public int isLphoneE168() {
		sp.getInt("is_lphone", -1);
		// Returns -1 when the flag has never been stored.
		return sp.getInt("is_lphone", -1);
	}
	
	public void setIsLphoneE168(boolean isLphoneE168) {
		SharedPreferences.Editor editor = sp.edit();
		// The encoding is inverted: true is stored as 0 and false as 1. isLphoneE168 then returns
		// 0 after setIsLphoneE168(true), 1 after false, and -1 if unset.
		int isLphone = isLphoneE168 ? 0 : 1;
		editor.putInt("is_lphone", isLphone);
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}

	public boolean isSwipeActvityFinishedTag() {
		return swipeActvityFinishedTag;
	}

	public void setSwipeActvityFinishedTag(boolean swipeActvityFinishedTag) {
		this.swipeActvityFinishedTag = swipeActvityFinishedTag;
	}

	
	
	
}
