/*
 * Lets a logged-in user change the password. init wires three password rows and a confirm button;
 * onClick runs isInputValid and, when it passes, updateUserPwd sends the old and new password off
 * the UI thread behind a blocking progress dialog. The account name is read once in init from the
 * default SharedPreferences key "userName". On success the stored "password" entry, Parameters and
 * the login flag are cleared and the user is sent to LoginActivity, so the new password must be
 * typed at the next login. init must run before any click, since it fills every view field and the
 * dialog.
 */
package com.chinamobile.schebao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;

public class UpdatePasswordActivity extends BaseActivity  implements View.OnClickListener{

	
	
	private EditText oldPassword;    //原密码
	
	private EditText newPassword;  //新密码
	
	private EditText confirmPassword;   //确认新密码
	
	private BtnWithTopLine confirmBtn;
	
	/**
	 * Default SharedPreferences, set in init; postExecute writes to it through editor when the
	 * change succeeds.
	 */
	private SharedPreferences sp = null;
	
	private SharedPreferences.Editor editor = null;
	
	/**
	 * Dialog shown for the length of the server call; it is dismissed in postExecute or in the
	 * doInBackground catch.
	 */
	private MyProgressDialog mpd;
	
	private TextView tvCurrentPwd;
	
	private TextView tvNewPwd;
	
	private TextView tvConfirmPwd;
	
	
	/**
	 * Read once in init with "" as the fallback and sent unchanged as the account of the password
	 * change.
	 */
	private String userName; //用户名
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // must precede setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_update_password);
		// Records a page-trace event for this screen each time it is created.
		StatisticsManager.getInstance(this).onEvent(
				StatisticsManager.PageTace, "", StatisticsManager.password_1,
				StatisticsManager.DESC_password_1, StatisticsManager.ORIGIN_PASSWORD);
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
        // Base-class UI setup runs before navigationBar is used on the next lines.
        super.initUI();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        userName = sp.getString("userName", "");
        editor =  sp.edit(); 
        navigationBar.setTitle(getResources().getString(R.string.update_password));
        // Each row is an included layout whose children share the same ids, so the label and the
        // field are looked up inside each include and not by a global id.
        tvCurrentPwd = (TextView) findViewById(R.id.id_include1_old_password).findViewById(R.id.id_combinatiion_text_edit_text);
        tvNewPwd = (TextView) findViewById(R.id.id_include2_new_password).findViewById(R.id.id_combinatiion_text_edit_text);
        tvConfirmPwd = (TextView) findViewById(R.id.id_include3_confirm_password).findViewById(R.id.id_combinatiion_text_edit_text);

        oldPassword = (EditText) findViewById(R.id.id_include1_old_password).findViewById(R.id.id_combination_text_edit_edit);
        newPassword = (EditText) findViewById(R.id.id_include2_new_password).findViewById(R.id.id_combination_text_edit_edit);
        confirmPassword = (EditText) findViewById(R.id.id_include3_confirm_password).findViewById(R.id.id_combination_text_edit_edit);
        confirmBtn = (BtnWithTopLine) findViewById(R.id.confirm);
        
        // Only the first two labels get leading spaces from Util.addSpaceToStringFront; the third
        // label is set unchanged.
        tvCurrentPwd.setText( Util.addSpaceToStringFront(getString(R.string.current_pwd)));
        tvNewPwd.setText(Util.addSpaceToStringFront( getString(R.string.new_pwd)));
        tvConfirmPwd.setText(getString(R.string.renew_new_pwd));
        
        oldPassword.setHint(R.string.input_old_pwd);
        // The password input type masks the typed characters, and turning off long click blocks
        // the long-press text menu on each field.
        oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPassword.setLongClickable(false);
        newPassword.setHint(R.string.input_new_pwd);
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassword.setLongClickable(false);
        confirmPassword.setHint(R.string.renew_input_new_pwd);
        confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPassword.setLongClickable(false);
        
        confirmBtn.setOnClickListener(this);

        // The dialog is built once here and reused for every submit. setCancelable(false) keeps
        // the back key from closing it while the request runs.
        mpd = new MyProgressDialog(this);
        mpd.setMessage("正在验证中...");
        mpd.setCancelable(false);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.confirm:
	            // The server call starts only after the new and confirm fields pass isInputValid.
	            if(isInputValid()){
	                updateUserPwd();//修改用户密码
	            }
	            break;
            default:
            	break;
        }
    }


    @Override
    protected boolean isInputValid() {
    	boolean isValid =  false;
        String newPwd = newPassword.getText().toString().trim();
        String confirmPwd = confirmPassword.getText().toString().trim();
        //判断密码长度
        if((newPwd.length() < 6 || newPwd.length() > 20)
                && (confirmPwd.length() < 6 || confirmPwd.length() > 20)){
            Util.toastCenter(R.string.PW_illegal_content1);
            newPassword.setText("");
            confirmPassword.setText("");
        }else{//判断密码复杂度
        	// A mismatch clears only the confirm field, so just the repeat has to be retyped.
        	if(!newPwd.equals(confirmPwd)){
        		Util.toastCenter(R.string.PW_illegal_error);
            	confirmPassword.setText("");
        	}else{
                // checkPWLevel runs again in doInBackground, and that result is sent with the
                // request.
                String levelStr = Util.checkPWLevel(newPwd);
                if (levelStr.equals("BAD")) {
                    Util.toastCenter(R.string.PW_illegal_content0);
                    newPassword.setText("");
                    confirmPassword.setText("");
                } else {
                	isValid = true;
                }
			} 
        }
        return isValid;
    }
    
    /**
     * 修改密码
     */
    private void updateUserPwd(){
        // Shown before the task starts; postExecute dismisses it before handling any reply.
        mpd.show();
        new AsyncTaskDoing(){
            // Fields of the anonymous task carry the server reply from doInBackground to
            // postExecute; they stay null when the call throws.
            ResultForService result = null;
            Object retData = null;
            String retCode = null;
            String errMsg = null;
            @Override
            public void preExecute() {
            }

            @Override
            public void progressUpdate(int i) {
                	

            }

            @Override
            public void postExecute() {
                mpd.dismiss();
				// A null or empty retCode means no usable reply and gives the generic failure
				// toast.
				if (TextUtils.isEmpty(this.retCode)) {
					Util.toast(R.string.update_password_fail);
				} else if (retCode.equals("0000")) {
					Util.toast(R.string.update_password_success);
					// Clearing the saved "password" and Parameters and marking the user logged out
					// forces a new login with the changed password.
					editor.putString("password", "");
					editor.commit();
					Parameters.clear();
					app.user.setLogin(false);
					Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
					// SINGLE_TOP reuses a LoginActivity that is already on top instead of stacking
					// a second one. This screen closes, so back from the login screen does not
					// return to it; the home screen below is reused by the next login.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else if (retCode.equals("1013")) {
					// Code "1013" shows old_password_error and clears only the old field, so the
					// new entries are kept.
					Util.toast(R.string.old_password_error);
					oldPassword.setText("");
				} else {
					// Any other code shows the server's errMsg unchanged.
					Util.toast(errMsg);
				}
            }

            @Override
            public void doInBackground() {
                try{
                	CommonServiceManager csm = CommonServiceManager.getInstance();
                    // The fields are read again with the same trim that isInputValid used, so the
                    // values sent match the values that were checked.
                    String oldPwd = oldPassword.getText().toString().trim();
                    String newPwd = newPassword.getText().toString().trim();
                    String levelStr = Util.checkPWLevel(newPwd);
                    result = csm.updateUserPwd(userName, oldPwd,newPwd,levelStr);
                    retCode = result.retCode;
					retData = result.retData;
                    errMsg = result.errMsg;
                }catch(Exception e){
					mpd.dismiss();
					// This catch runs in the background, so the toast is posted to the UI thread.
					// The network state from Util.getNetworkStat decides between a no-network hint
					// and the generic failure message.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (Util.getNetworkStat().equals("")) {
								Util.toast("无网络连接，请开启网络");
							} else {
								Util.toast(R.string.update_password_fail);
							}

						}
					});
                }
            }
        }.execute();
        
    }

}
