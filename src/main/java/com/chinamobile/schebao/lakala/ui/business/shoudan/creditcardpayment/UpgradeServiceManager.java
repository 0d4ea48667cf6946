/*
 * Checks a service reply for the return code that this class treats as needing an upgrade, and
 * shows a confirm dialog when it does.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.Activity;
import android.content.DialogInterface;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

public class UpgradeServiceManager {

	public static boolean needToUpgrade(final Activity activity, ResultForService result) {

		boolean need;
		// Returns true only for retCode "00P4", after posting the dialog to the UI thread. Because
		// the dialog's listener does nothing, the caller has to act on the result.
		if (!"00P4".equals(result.retCode)) {
			need = false;
		} else {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DialogCreator.createConfirmDialog(activity, activity.getString(R.string.dredge_btn_txt2), "你的转出卡张数超限，点击“立即申请”可增加您的可用银行卡数量",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							}).show();
				}
			});
			need = true;
		}
		return need;
	}
}
