/*
 * Checks on a worker thread whether a card swiper is connected and usable for the logged-in user,
 * then reports the outcome on the thread that built the instance. match() hands the object to
 * MutexThreadManager under requestName, and run() works through ordered checks: device present,
 * user logged in, already validated, type set, swiper number read, then state from the cache or
 * the server. Each exit from run() first stores any failure detail in the failed* fields, then
 * posts a result message and a hide-progress message. handleMessage() later reads those fields on
 * the Handler's looper and forwards them to the listener. Much of the state, such as swiperNo and
 * swiperState, is shared through static Parameters fields.
 */
package com.chinamobile.schebao.lakala.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.ESwiperState;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.SwiperBusType;
import com.fenvetix.android.swiper.SwiperType;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchMultiSwiper implements Runnable, Handler.Callback {

	/**
	 * In run(), each failure path sets exactly one of these before posting MSG_MATCH_FAILED_EVENT,
	 * so the listener can branch on it. getSwiperProviderList() sets
	 * FAILED_CAUSE_GET_SWIPER_LIST_FAIL.
	 */
	public enum MatchFailCause {
		NULL,
		FAILED_CAUSE_NOT_LOGGED_IN,
		/** 取刷卡器列表失败，失败原因存放在failedCause或failedException */
		FAILED_CAUSE_GET_SWIPER_LIST_FAIL,
		/** 没有刷卡器插入 */
		FAILED_CAUSE_UNPLUGGED,
		/** 匹配刷卡器失败，用户没有设置刷卡器类型 */
		FAILED_CAUSE_NOT_SET_SWIPER_TYPE,
		/** 匹配刷卡器失败 */
		FAILED_CAUSE_SWIPER_NOT_MATCH,
		/** 取刷卡器状态失败，失败原因存放在failedCause或failedException */
		FAILED_CAUSE_GET_SWIPER_STATE_FAIL,
		/** 刷卡器状态不能使用，状态存放在failedData */
		FAILED_CAUSE_STATE_NOTUSE,
		/** 刷卡器无法连通 */
		FAILED_CAUSE_UNTOUCHABLE
	};

	/**
	 * Key under which this Runnable is handed to MutexThreadManager.runThread.
	 */
	private String requestName; 
	
	private MatchMultiSwiperListener listener;
	private Context context;
	/**
	 * Created only when a context is given, so with a null context no progress dialog exists.
	 */
	private MyProgressDialog dialog;
	private SwiperManager swiperManager = SwiperManager.getInstance();
	
	/**
	 * Written on the worker thread before the failure message is posted and read in handleMessage.
	 * Nothing in this class clears them, so a second run of the same instance keeps earlier values
	 * it does not overwrite.
	 */
	private MatchFailCause failedCause;
	/** Parameters.swiperState */
	private Object failedData;
	/**
	 * Holds the string returned by checkUserDeviceInfo(), passed to the listener on failure.
	 */
	private String failedMsg;
	private Exception failedException;
	
	/**
	 * Message codes posted from run() and dispatched in handleMessage().
	 */
	private final static int MSG_MATCH_SUCCESSFUL_EVENT = 1;
	private final static int MSG_MATCH_FAILED_EVENT = 2;
	private final static int MSG_SHOW_PROCESSBAR = 3;
	private final static int MSG_HIDDEN_PROCESSBAR = 4;
	private final static int MSG_SET_SWIPER_TYPE = 5;
	private final static int MSG_ONLINE_START = 6;

	/**
	 * Handler(Callback) binds to the looper of the constructing thread, so the instance must be
	 * built on a thread with a Looper. Messages are handled in posting order, so the result
	 * callback always runs before the dialog is hidden.
	 */
	private Handler handler = new Handler(this);
	
	/**
	 * Monitor that the MSG_SET_SWIPER_TYPE branch notifies after resetting the swiper type, waking
	 * any thread waiting on it.
	 */
	private Object threadWait = new Object();

	
	public MatchMultiSwiper(Context context, String requestName, MatchMultiSwiperListener listener) {
		this.requestName = requestName;
		this.listener = listener;
		this.context = context;
		if(context != null) {
			dialog = DialogCreator.createDialogWithMessage(context, R.string.swiper_macth_swiper);
		}
	}

	/**
	 * Builds an instance and schedules it at once, returning it so the caller can keep or rerun
	 * it.
	 */
	public static MatchMultiSwiper match(Context context, String requestName, MatchMultiSwiperListener listener) {
		MatchMultiSwiper matchSwiper = new MatchMultiSwiper(context, requestName, listener);
		MutexThreadManager.runThread(requestName, matchSwiper);
		return matchSwiper;
	}
	
	public void match() {
		MutexThreadManager.runThread(requestName, this);
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		
		return false;
	}
	
	/**
	 * Returning false lets the Handler's own handleMessage run as well; for a plain Handler that
	 * does nothing.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_MATCH_SUCCESSFUL_EVENT:
			//匹配刷卡器成功
			if(listener != null) {
				listener.onMatchMultiSwiperSuccessful();
			}
			break;
		case MSG_MATCH_FAILED_EVENT:
			//匹配刷卡器失败，原因在failedCause、failedData、failedMsg、failedException
			if(listener != null) {
				listener.onMatchMultiSwiperFailed(failedCause, failedData, failedMsg, failedException);
			}
			break;
		case MSG_SHOW_PROCESSBAR:
			// Unlike the result branches, this calls listener without a null check, so a non-null
			// context needs a non-null listener.
			listener.onMatchMultiSwiperStart();
			if(dialog != null) {
			}
			break;
		case MSG_HIDDEN_PROCESSBAR:
			if(dialog != null) {
				try {
					dialog.dismiss();
				} catch(Exception e) {}
			}
			break;
		case MSG_SET_SWIPER_TYPE:
			// Resets the type on the handler thread, then wakes waiters on threadWait once the
			// reset is done.
			swiperManager.setSwiperType(null);
			
			synchronized (threadWait) {
				threadWait.notifyAll();	
			}
			
			break;
			
		case MSG_ONLINE_START:
			listener.onOnlineStart();
			break;
		}
		
		return false;
	}

	public void run() {
		
		// The start callback and progress message are sent only when a context was given.
		if(context != null)
			handler.sendEmptyMessage(MSG_SHOW_PROCESSBAR);
		
		//判断刷卡器是否插上
		if(swiperManager.isPhysicalDevicePresent(SwiperBusType.AUDIO) || 
				swiperManager.isPhysicalDevicePresent(SwiperBusType.WIFI) ||
				swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH) {
			//刷卡器已插上，继续下一步

		} else {
			// An audio or Wi-Fi device counts as present, and a QV30E Bluetooth swiper counts
			// without any physical check. If none of these holds, the run stops here before the
			// login check.
			failedCause = MatchFailCause.FAILED_CAUSE_UNPLUGGED;
			handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
			handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
			//没有插入刷卡器，什么都不用做了
			return;
		}
		
		if(!Util.isUserLogin()) {
			failedCause = MatchFailCause.FAILED_CAUSE_NOT_LOGGED_IN;
			handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
			handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
			//用户没有登录，直接返回
			return;
		}
		
		// A swiper already marked valid, for example by the enable case below, skips type and
		// state checks; only reachability is rechecked.
		if(swiperManager.isSwiperValid()){
			//如果校验过刷卡器了，就不重复校验了
			
			if(!swiperManager.isDeviceTouchable()) {
				failedCause = MatchFailCause.FAILED_CAUSE_UNTOUCHABLE;
				handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
				handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
				return;
			}
			
			handler.sendEmptyMessage(MSG_MATCH_SUCCESSFUL_EVENT);
			handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
			return;
		}

		// An UNKNOWN stored type fails here unless Parameters.isLphone is set, in which case
		// matching continues.
		if(swiperManager.loadSwiperType() == SwiperType.UNKNOWN && !Parameters.isLphone) {
			failedCause = MatchFailCause.FAILED_CAUSE_NOT_SET_SWIPER_TYPE;
			handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
			//没有匹配品牌的刷卡器无法取到刷卡器状态
			handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
			
			return;
		} else {
			//验证刷卡器类型
			if(!swiperManager.isSwiperTypeMatched()) {
				//自启用
				swiperManager.validateSwiper();
				// validateSwiper() is relied on to fill Parameters.swiperNo, so an empty value
				// after the call means no swiper matched.
				if(Util.isEmpty(Parameters.swiperNo)) {
					failedCause = MatchFailCause.FAILED_CAUSE_SWIPER_NOT_MATCH;
					handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
					handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
					return;
				}
			} else {
				//刷卡器类型已匹配，但还没有取到刷卡器号
				if(Util.isEmpty(Parameters.swiperNo)) {
					
					
					
					// The type matched, but the number was not read yet, so validation runs once
					// more and the number is checked again.
					swiperManager.validateSwiper();
					
					
					Log.e(getClass().getName(), "Parameters .swiperNO" + Parameters.swiperNo);
					if(Util.isEmpty(Parameters.swiperNo)) {
						failedCause = MatchFailCause.FAILED_CAUSE_SWIPER_NOT_MATCH;
						handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
						handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
						return;
					}
				}
			}
			
			// Posted on both the cached path and the network path, before any server query. The
			// pre* values below must be non-null, because equals is called on them.
			handler.sendEmptyMessage(MSG_ONLINE_START);
			//这里再判断userForSwiper，preUserForSwiper，swiperNO，preSwiperNo，preStatus
			//用户和刷卡器与上一次相同且上一次可用时，不再联网查询状态
			if(Parameters.preUserForSwiper.equals(Parameters.userForSwiper) 
					&& Parameters.preSwiperNo.equals(Parameters.swiperNo) 
					&& Parameters.preSwiperState == ESwiperState.enable) {
				Parameters.swiperState = ESwiperState.enable;
			} else {
				try {
					// The switch below reads Parameters.swiperState, not this return value.
					failedMsg = swiperManager.checkUserDeviceInfo();
					if(Parameters.swiperState == ESwiperState.unusable) {
						//如果刷卡器不可用，就去再次获取一下服务电话
						try {
							// A failed phone-number lookup is only logged and does not fail the
							// match.
							Parameters.serverTel = ShoudanService.getInstance().queryFenvetixService();
						} catch(Exception e) {
							Log.e(getClass().getName(), "Failed To Get Server Tel", e);
						}
					}
					
				} catch(Exception e) {
					// Any exception from the state query ends the run with GET_SWIPER_STATE_FAIL
					// and keeps the exception for the listener.
					failedException = e;
					failedCause = MatchFailCause.FAILED_CAUSE_GET_SWIPER_STATE_FAIL;
					handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
					handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
					//获取刷卡器状态失败
					return;
				}
			}
			
			// A state not named in these cases posts no result message, only the hide message
			// after the switch.
			switch(Parameters.swiperState) {
			case enable: //处于启用态
				// Marking the swiper valid makes later runs take the shortcut above.
				swiperManager.setIsSwiperValid(true);
				handler.sendEmptyMessage(MSG_MATCH_SUCCESSFUL_EVENT);
				break;
			case disable: //处于禁用态
			case unusable:
			case imsiError:
			case conflict:
				failedCause = MatchFailCause.FAILED_CAUSE_STATE_NOTUSE;
				// Passing the state lets the listener tell disable, unusable, imsiError and
				// conflict apart.
				failedData = Parameters.swiperState;
				handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
				break;
			}
			handler.sendEmptyMessage(MSG_HIDDEN_PROCESSBAR);
		}
		
		
	}
	
	/**
	 * Fetches the provider list and keeps the SwiperType values whose id appears in it, adding
	 * them to the shared type collection and copying their name and description. It returns true
	 * when that collection is non-empty afterwards, which includes entries left from earlier
	 * calls.
	 */
	private boolean getSwiperProviderList() {
		try {
			CommonServiceManager manager = CommonServiceManager.getInstance();
			ResultForService obj = manager.getNewUnitList();

			// "0000" is the success code; any other code falls through to the failure below.
			if ("0000".equals(obj.retCode)) {
				
				JSONArray jsonArray = (JSONArray) obj.retData;
				
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String id = jsonObj.getString("unitid");
					for (SwiperType type : SwiperType.values()) {
						if (type.getId().equals(id)) {
							//取交集
							SwiperManager.getInstance().getSwiperTypes().add(type);
							type.setName(jsonObj.getString("unitname"));
							type.setDescript(jsonObj.getString("unitdesc"));
							break;
						}
					}
				}
				
				if(!SwiperManager.getInstance().getSwiperTypes().isEmpty()) {
					return true;
				}
			}
		} catch(Exception e) {
			failedException = e;
		}
		
		// Reached on a non-success code, an empty intersection or any exception, which is kept in
		// failedException. This path posts no hide-progress message.
		failedCause = MatchFailCause.FAILED_CAUSE_GET_SWIPER_LIST_FAIL;
		handler.sendEmptyMessage(MSG_MATCH_FAILED_EVENT);
		return false;
	}
}
