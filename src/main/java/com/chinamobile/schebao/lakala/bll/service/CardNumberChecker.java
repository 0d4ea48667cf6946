package com.chinamobile.schebao.lakala.bll.service;

import android.os.AsyncTask;

import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import org.json.JSONObject;

/**
 * 卡号校验: asks the server (getbankByCardNo) which bank and card type a card number belongs to,
 * off the UI thread, and reports to the listener on the UI thread.
 * <br>
 * onCardCheckComplete gets cardType 1 (借记卡) or 2 (信用卡) with the bank name and the reply
 * {bankCode, bankName, cardType}; when the server refuses the number it gets cardType 0, the
 * server's retCode and null.
 */
public class CardNumberChecker {

	public static final int CARD_TYPE_UNKNOWN = 0;

	private final String cardNo;
	private final String bankCode;
	private final ICardNumberCheck listener;

	public CardNumberChecker(String cardNo, String bankCode, ICardNumberCheck listener) {
		this.cardNo = cardNo;
		this.bankCode = bankCode;
		this.listener = listener;
	}

	public void execute() {
		new CheckTask().execute();
	}

	private class CheckTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			listener.onPreCardCheck();
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				return CommonServiceManager.getInstance().getbankByCardNo(cardNo,
						bankCode == null ? "" : bankCode);
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof Exception) {
				listener.onCardCheckException((Exception) result);
				return;
			}
			ResultForService rfs = (ResultForService) result;
			if ("0000".equals(rfs.retCode) && rfs.retData instanceof JSONObject) {
				JSONObject data = (JSONObject) rfs.retData;
				int cardType;
				try {
					cardType = Integer.parseInt(data.optString("cardType", "0"));
				} catch (NumberFormatException e) {
					cardType = CARD_TYPE_UNKNOWN;
				}
				listener.onCardCheckComplete(cardType, data.optString("bankName"), data);
			} else {
				listener.onCardCheckComplete(CARD_TYPE_UNKNOWN, rfs.retCode, null);
			}
		}
	}

	public interface ICardNumberCheck {
		void onPreCardCheck();

		void onCardCheckException(Exception e);

		/**
		 * @param cardType 1 借记卡, 2 信用卡, 0 未识别
		 * @param bankNameOrCode 开户行名称; 未识别时为返回码
		 * @param data {bankCode, bankName, cardType}; 未识别时为 null
		 */
		void onCardCheckComplete(int cardType, String bankNameOrCode, JSONObject data);
	}
}
