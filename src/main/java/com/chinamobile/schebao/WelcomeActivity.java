/*
 * Splash screen that shows the app version and, after a two-second wait, opens LoginActivity.
 * onCreate runs app initialisation. If the user is logged in but default SharedPreferences hold no
 * "phoneNum", it shows a non-cancelable SMS check dialog instead of starting the timer. The dialog
 * first calls requestVerifiCodeSms, whose reply token is kept in a field, then checkVerifiCode,
 * which sends that token with the typed code; on success the phone number is stored Base64-encoded
 * and BaseGridViewFragmentActivity opens. The timer thread starts in onResume and stops in
 * onPause.
 */
package com.chinamobile.schebao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.db.MyDBHelper;
import com.chinamobile.dbmodel.BindParams;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.myview.SMSCheckView;
import com.chinamobile.schebao.lakala.bll.receiver.AppInit;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.newland.lqq.DaoUtil;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class WelcomeActivity extends com.chinamobile.schebao.lakala.ui.custom.BaseActivity{
	/**
	 * Token from the last successful code request. It stays null until a request succeeds and is
	 * sent unchanged by checkVerifiCode.
	 */
	private String token = null;
	/**
	 * Set only on the splash path. It stays null when the SMS dialog is shown, so onResume never
	 * starts a timer in that case.
	 */
	private Runnable welcomeTask;
	/**
	 * The running timer thread, or null when none runs; onResume checks this to start at most one.
	 */
	private Thread welcomeThread;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, hence this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);
        AppInit.initStepNext(this);
        AppInit.initApp(this);
        
       DaoUtil.queryAllObjects(MyDBHelper.getInstance(WelcomeActivity.this), BindParams.class);

        // getPackageInfo with flags 0 is enough to read versionName for the label.
        PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi= pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pi.versionName;
		TextView tvVersion = (TextView)findViewById(R.id.tv_version);
		tvVersion.setText("版本V:"+version);
		
		// Sent back here from the home screen (MoreFragment) without a verified phone number:
		// the SMS phone check, which leads to the home screen, takes the place of the login.
		if (app.user.isLogin() && TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(this).getString("phoneNum", null))) {
			initDlg();
			return;
		}

        // Sleeps 2000 ms off the UI thread, then opens LoginActivity and finishes. An interrupt
        // from onPause ends the sleep with InterruptedException, and the catch skips the
        // navigation.
        welcomeTask = new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Intent intent = null;
					intent = new Intent(WelcomeActivity.this, LoginActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
		// Interrupting and dropping the thread cancels a pending jump. For example, pausing 1.5 s
		// into the wait and then resuming starts a new thread that waits a full 2 s again.
		if (welcomeThread != null) {
			welcomeThread.interrupt();
			welcomeThread = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		// A thread starts only when a task exists and none is running, so repeated onResume calls
		// do not stack timers.
		if (welcomeTask != null && welcomeThread == null) {
			welcomeThread = new Thread(welcomeTask);
			welcomeThread.start();
		}
	}
    
    /**
     * The dialog cannot be cancelled. Its back key finishes the whole activity rather than just
     * closing the dialog, and other keys fall through to the dialog's default handling.
     */
    private void initDlg() {
       final CommonDialog cd = new CommonDialog(WelcomeActivity.this) {
    	   @Override
    	   public boolean onKeyDown(int keyCode, KeyEvent event) {
    		   boolean ret = true;
    		   if (keyCode == KeyEvent.KEYCODE_BACK) {
    			   WelcomeActivity.this.finish();
    		   } else
    			   ret = super.onKeyDown(keyCode, event);

    		   return ret;
    	   }
       };
       final SMSCheckView scv = new SMSCheckView(this);
       // Both listeners read the phone number, and the code, from the view at click time before
       // calling the server methods below.
       scv.getCode(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				requestVerifiCodeSms(scv.getPhoneNum());
			}
		});
       scv.checkCode(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				checkVerifiCode(scv,cd,scv.getPhoneNum(),scv.getVerifiCode());
			}
		});
       cd.setMyTitle("提示");
       cd.setLineColor(getResources().getColor(R.color.titlebar_blue));
       cd.setMyMessage("请输入中国移动手机号码进行验证");
       cd.setMyContentView(scv);
       cd.setCancelable(false);
		cd.show();
    }
    
    /**
     * Asks the server to send a code to phoneNum. On "0000" the JSON reply's "token" is kept for
     * checkVerifiCode. On "1001" the sub-code in errMsg picks the toast; "1032" shows the limit
     * message and other codes show errMsg. Any exception inside postExecute is caught and dropped.
     */
    private void requestVerifiCodeSms(final String phoneNum) {

		new AsyncTaskDoing() {
			ResultForService result = null;
			String retCode = null;
			String errMsg = null;

			@Override
			public void progressUpdate(int i) {
			}

			@Override
			public void preExecute() {
			}

			@Override
			public void postExecute() {
				try {
					if (retCode.equals("0000")) {
						Object retData = result.retData;
						// token changes only when retData is a JSONObject; otherwise the earlier
						// value stays.
						if (retData instanceof JSONObject) {
							JSONObject jo = (JSONObject) retData;
							token = jo.getString("token");
						}
					} else if (retCode.equals("1032")) {
						// 次数超出
						Util.toast(R.string.msg_amount_use_done);
					} else if (retCode.equals("1001")) {
						if (errMsg.equals("1")) {
							Util.toast(R.string.phone_error);
						} else if (errMsg.equals("2")) {
							Util.toast(R.string.msg_amount_use_done);
						} else if (errMsg.equals("3")) {
							Util.toast(errMsg);
						}
					}
					else {
						Util.toast(errMsg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void doInBackground() {
				try {
					CommonServiceManager csm = CommonServiceManager
							.getInstance();
					result = csm.getMobileVerifyCode(phoneNum,"1");
					retCode = result.retCode;
					errMsg = result.errMsg;
				} catch (Exception e) {
					// Failures are handed to exceptionFilter, and retCode stays null.
					exceptionFilter(e);
				}
			}
		}.execute();
	}
    
    /**
     * Verifies the typed code together with the stored token. The check button is disabled during
     * the request and re-enabled in postExecute, so a second tap cannot start an overlapping
     * check.
     */
    private void checkVerifiCode(final SMSCheckView view,final CommonDialog cd,final String phoneNum, final String verifiCode) {
		new AsyncTaskDoing() {

			String retCode = null;
			String errMsg = null;

			@Override
			public void progressUpdate(int i) {
			}

			@Override
			public void preExecute() {
				view.setCheckBtnEnabled(false);
			}

			@Override
			public void postExecute() {
				view.setCheckBtnEnabled(true);
				if (TextUtils.isEmpty(this.retCode)) {
					Util.toast("验证失败");
				} else if (retCode.equals("0000")) {
					// onCreate checks this "phoneNum" entry, so a later launch skips the dialog.
					// The number is stored Base64-encoded; for example, "123" becomes "MTIz".
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sp.edit();

					Base64 base64 = new Base64();
					byte[] enPhoneNum = base64.encode(phoneNum.getBytes());

					editor.putString("phoneNum", new String(enPhoneNum));
					editor.commit();
					// The keyboard is hidden before the dialog is dismissed; then the home screen
					// opens and the splash closes.
					cd.hideImm();
					cd.dismiss();
					Intent intent = new Intent(WelcomeActivity.this, BaseGridViewFragmentActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();
				} else if (retCode.equals("1001")) {
					// In this check, code "1001" shows vercode_error, and any other code shows
					// errMsg.
					Util.toast(R.string.vercode_error);
				} else {
					Util.toast(errMsg);
				}
			}

			@Override
			public void doInBackground() {
				try {
					CommonServiceManager csm = CommonServiceManager.getInstance();
					ResultForService rfs = csm.getMobileVerifyState(
							phoneNum, token, verifiCode);
					retCode = rfs.retCode;
					errMsg = rfs.errMsg;
				} catch (Exception e) {
					exceptionFilter(e);
				}
			}
		}.execute();
	}
}
