/*
 * Runs a two-step terminal handshake with the payment service for the logged-in user: a terminal
 * login whose reply carries TPK keys, then a check-in whose reply carries PIK and optional MAC
 * keys, all stored in TerminalKey. checkin runs synchronously and reports a service error through
 * a StringBuilder; execute runs on an AsyncTask and reports start, success or failure to the
 * registered listener. One shared instance is used, and its two status flags are shared by every
 * run started from it. The async path clears TerminalKey on any failure, the synchronous one only
 * on an exception.
 */
package com.chinamobile.schebao.lakala.swiper;

import android.os.AsyncTask;

import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalCheckinTask {
	
	/**
	 * Failure causes passed to onTerminalCheckinFailed: -1 when an exception was thrown, -2 when
	 * the service returned a non-success code.
	 */
	public static final int FAILED_EXCEPTION = - 1;
	public static final int FAILED_RESULT_CODE = - 2;
	
	private static TerminalCheckinTask instance;
	
	private onTerminalCheckinListener terminalCheckinListener;
	
	/**
	 * Set by the background task and read in onPostExecute, but reset only by getInstance; a run
	 * started without a fresh getInstance after a success keeps isCheckinFinish true, so a failed
	 * login would still report success.
	 */
	private boolean isCheckinFinish = false;
	private boolean isException = false;
	
	private TerminalCheckinTask() {
		
	}
	
	/**
	 * Synchronized so only one instance is created; each call also clears both flags on the
	 * existing instance.
	 */
	public synchronized static TerminalCheckinTask getInstance() {
		if (instance == null) {
			instance = new TerminalCheckinTask();
		}
		instance.isCheckinFinish = false;
		instance.isException = false;
		return instance;
	}
	
	/**
	 * setTerminalCheckinListener must be called first, because onPreExecute calls the listener
	 * with no null check. This overload uses an empty terminal id.
	 */
	public void execute() {
		CheckinTask checkinTask = new CheckinTask();
		checkinTask.execute("");
	}
	
	public void execute(String termid) {
		CheckinTask checkinTask = new CheckinTask();
		checkinTask.execute(termid);
	}
	
	public void setTerminalCheckinListener(onTerminalCheckinListener terminalCheckinListener) {
		this.terminalCheckinListener = terminalCheckinListener;
	}
	
	public boolean checkin(StringBuilder error) throws Exception {
		return checkin("", error);
	}
	
	/**
	 * Returns true only when both calls return 0000; otherwise it appends the failing call's
	 * errMsg to error and returns false, leaving any keys set by a successful login in place.
	 * Exceptions, including JSON parsing errors, clear TerminalKey and are rethrown.
	 */
	public boolean checkin(String termid, StringBuilder error) throws Exception {
		try {
			PaymentServiceManager paymentServiceManager = PaymentServiceManager.getInstance();
			ResultForService rfs = paymentServiceManager.ctZhongDuanDengLu(Parameters.user.userName, termid);
			boolean flag = false;
			// Calling equals on the literal treats a null retCode as failure rather than throwing.
			if (!"0000".equals(rfs.retCode)) {
				error.append(rfs.errMsg);
			} else {
				obtainLoginResult(rfs);
				rfs =  paymentServiceManager.ctZhongDuanQianDao(Parameters.user.userName, termid);
				if (!"0000".equals(rfs.retCode)) {
					error.append(rfs.errMsg);
				} else {
					obtainCheckinResult(rfs);
					flag = true;
				}
			}
			return flag;
		} catch (Exception e) {
			TerminalKey.clear();
			throw e;
		}
		
	}
	
	//获取终端登录的结果, 更新本地终端密钥(TPK)数据
	private void obtainLoginResult(ResultForService rfs) throws JSONException {
		// retData must be a JSONObject with a TPKs array, otherwise a ClassCastException or
		// JSONException aborts the handshake.
		JSONObject retdata = (JSONObject) rfs.retData;
		JSONArray tpkArray = retdata.getJSONArray("TPKs");
		TerminalKey.setTpkMap(tpkArray);
	}

	//获取终端签到的结果, 更新本地PIN密钥, MAC密钥
	private void obtainCheckinResult(ResultForService rfs) throws JSONException {
		JSONObject retdata = (JSONObject) rfs.retData;
		JSONArray pikArray = retdata.getJSONArray("PIKs");
		TerminalKey.setPikMap(pikArray);
		
		// PIKs is required, but MACs is optional; without it the MAC map is not updated.
		if (retdata.has("MACs")) {
			JSONArray macArray = retdata.getJSONArray("MACs");
			TerminalKey.setMacMap(macArray);
		}
	}
	
	/**
	 * The result is the failing ResultForService, the successful one, or the caught Exception;
	 * onPostExecute tells these apart by the flags, not by type.
	 */
	private class CheckinTask extends AsyncTask<String, Integer, Object> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TerminalCheckinTask.this.terminalCheckinListener.onTerminalCheckinStart();
		}
		
		@Override
		protected Object doInBackground(String... params) {
			Object result = null;
			try {
				PaymentServiceManager paymentServiceManager = PaymentServiceManager.getInstance();
				// params[0] is the terminal id; both execute overloads pass exactly one value.
				ResultForService rfs = paymentServiceManager.ctZhongDuanDengLu(Parameters.user.userName, params[0]);
				if (!"0000".equals(rfs.retCode)) {
					return rfs;
				}
				obtainLoginResult(rfs);
				//签到
				rfs =  paymentServiceManager.ctZhongDuanQianDao(Parameters.user.userName, params[0]);
				if (!"0000".equals(rfs.retCode)) {
					return rfs;
				}
				obtainCheckinResult(rfs);
				// Set only after both calls and all key parsing have succeeded.
				isCheckinFinish = true;
				result = rfs;
			} catch (Exception e) {
				isException = true;
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The exception check comes first because result is an Exception in that case. A
			// returned failure leaves both flags false, and result is then a ResultForService
			// whose errMsg is passed on. Both failure paths clear TerminalKey, which also drops
			// TPKs stored by a login whose check-in failed.
			if (isException) {
				TerminalKey.clear();
				terminalCheckinListener.onTerminalCheckinFailed(FAILED_EXCEPTION, (Exception)result, null);
			} else if (!isCheckinFinish) {
				TerminalKey.clear();
				ResultForService rfs = (ResultForService)result;
				terminalCheckinListener.onTerminalCheckinFailed(FAILED_RESULT_CODE, null, rfs.errMsg);
			} else {
				terminalCheckinListener.onTerminalCheckinSuccess();
			}
			
		}
		
	}
	
	/**
	 * failedCause is FAILED_EXCEPTION with the exception and a null message, or FAILED_RESULT_CODE
	 * with a null exception and the service errMsg.
	 */
	public interface onTerminalCheckinListener {
		void onTerminalCheckinStart();
		void onTerminalCheckinSuccess();
		void onTerminalCheckinFailed(int failedCause, Exception exception, String errorMessage);
	}
}
