/*
 * First step of registration: the user enters a phone number, the app checks it belongs to the
 * mobile carrier and is not yet registered, then requests an SMS code and opens the SMS-code step.
 * The button and the keyboard's editor action both validate the input, disable the button and call
 * isChinaMobile; on success that calls checkPhoneRegister, whose "1002" reply leads to
 * requestVerifiCodeSms, whose "0000" reply leads to nextStep. Background work reports back only by
 * sending integer codes to defaultHandler, which handleMessage turns into dialog, toast and
 * navigation changes. The phone, token and info fields are written before or during background
 * work and read later in handleMessage and nextStep.
 */
package com.chinamobile.schebao.lakala.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import org.json.JSONObject;

/**
 * <br>
 * 文件名: Register1_PhoneNumberActivity.java <br>
 * 功能描述: <br>
 * 点击注册进入的第一界面,输入手机号码 <br>
 */
public class Register1_PhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    // 常量
    private final int DIALOG_SHOW = 0x00;
    /**
     * These are the what values that background steps send to defaultHandler and that
     * handleMessage switches on.
     */
    private final int DIALOG_CANCEL = 0x01;
    private final int HAS_REGISTER = 0x02;
    private final int NEXT_STEP = 0x03; //下一步，显示短信页面
    private final int ERROR_MSG = 0x04;
    private final int PHONE_ERROR = 0x05;
    private final int GET_MSG = 0x06; //获取短信验证码
    
    private final int MSG_AMOUNT_USE_DONE= 0x07;  //短信条数已经用完
    private final int MSG_MACHINE_ERROR= 0x08;  //发送短信设备错误

    /**
     * Server error text from the most recent request, shown as a toast when ERROR_MSG is handled.
     */
    private String info;

    private EditText phoneEdit;//手机输入框
    private TextView phoneText;//手机号码提示文字
    private BtnWithTopLine nextBtn;

    /**
     * Trimmed input set by isInputValid; each server request and the next screen use this value.
     */
    private String phone;
    /**
     * SMS token from a successful code request, forwarded to the next screen; it stays unset if
     * the response data is not a JSON object.
     */
    private String token;
    
    private CommonServiceManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1_phone_number);
        // Opens the soft keyboard as the screen appears, so the user can type the number at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace, "", StatisticsManager.register_1, StatisticsManager.DESC_register_1, StatisticsManager.ORIGIN_REGISTER);
        initUI();
    }
    
    protected void onPause() {
    	super.onPause();
    	   // 统计时长
    	AVAnalytics.onPause(this);
    };
    
    protected void onResume() {
    	super.onResume();
    	   // 统计时长
    	AVAnalytics.onResume(this);
    };


    @Override
    protected void initUI() {
        super.initUI();
        navigationBar.setTitle(R.string.register);
        phoneEdit = (EditText) findViewById(R.id.id_phone_edit);
        InputFilter.LengthFilter[] filter = {new InputFilter.LengthFilter(11)};//限制输入11位
        phoneEdit.setFilters(filter);
        phoneEdit.setHint(R.string.please_input_phone1);
        phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nextBtn = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
        nextBtn.setText(R.string.get_sms_btn_txt);
        nextBtn.setOnClickListener(this);
        phoneEdit.setOnEditorActionListener(phoneEditonListener);
        phoneEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_common_guide_button:
                // isInputValid stores the number in phone and shows its own error dialog when the
                // number fails the check, so nothing else happens here on bad input.
                if (isInputValid()) {
                	 disableView(nextBtn);  //防止二次点击
                    //1、判断是否为中国移动用户
                	//2、查询是否是已经注册过的用户 
                	//3、发送短信
                	isChinaMobile(phone);
                }
                break;
            case R.id.id_combination_text_edit_edit:
                phoneEdit.requestFocus();
                break;
            default:
                break;
        }

    }


    /**
     * 第一个监听,手机号码的监听
     */
    private TextView.OnEditorActionListener phoneEditonListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Like the button, this path disables the button and runs the carrier check first.
            // Returning false leaves the editor's default
            // action handling in place.
            if (isInputValid()) {
                Util.hideKeyboard(phoneEdit);
                disableView(nextBtn);  //防止二次点击
                isChinaMobile(phone);



            }
            return false;
        }
    };


    /**
     * 跳转到下一步,短信界面
     */
    private void nextStep() {
        // The next screen reads the number under "phoneNumber" and the SMS token under "token".
        Intent intent = new Intent(this, Register1_PhoneNumber_SmsCodeActivity.class);
        intent.putExtra("phoneNumber", phone);  // 把手机号码传给第二个界面
        intent.putExtra("token", token);
        startActivity(intent);
    }


    @Override
    public boolean handleMessage(Message msg) {
    	// Every message other than DIALOG_SHOW re-enables the button, including GET_MSG, which is
    	// sent while the flow is still in progress.
    	if (msg.what != DIALOG_SHOW) {
    		enableView(nextBtn);  //防止二次点击
    	}
    	
        switch (msg.what) {
            case DIALOG_SHOW: {//显示对话框
                progressWithNoMsgDialog.show();
            }
            break;
            case DIALOG_CANCEL: {// 隐藏对话框
                progressWithNoMsgDialog.cancel();
            }
            break;
            case HAS_REGISTER: {//已经注册了
                progressWithNoMsgDialog.cancel();
                showHadRegisterdDialog();
            }
            break;

            case NEXT_STEP: {  //下一步
                // The next screen is started before the progress dialog is cancelled, so the
                // dialog stays up until the new screen is on its way.
                nextStep();
                progressWithNoMsgDialog.cancel();
            }
            break;
            case ERROR_MSG://弹出错误信息
                progressWithNoMsgDialog.cancel();
                Util.toast(info);
                break;
            case PHONE_ERROR:{//手机号码错误
                progressWithNoMsgDialog.cancel();
                Util.toast(R.string.phone_error);
            }
            break;
            case GET_MSG: //获取短信验证码
                // The progress dialog is left showing here; the SMS request's result message
                // cancels it later.
                requestVerifiCodeSms();
                break;
                
            case MSG_AMOUNT_USE_DONE: //短信数量已经用完
                progressWithNoMsgDialog.cancel();
                Util.toast(R.string.msg_amount_use_done);
                break;
                
            case MSG_MACHINE_ERROR: //发送短信设备错误
                progressWithNoMsgDialog.cancel();
                Util.toast(R.string.msg_machine_error);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * 检查是否注册过
     */
    private void checkPhoneRegister() {
        // Asks the server on a new thread whether the number already has an account: "1003" means
        // registered and leads to the already-registered dialog, "1002" leads to the SMS code
        // request, and any other code shows the server's message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    manager = CommonServiceManager.getInstance();
                    ResultForService result;
                        result = manager.getLoginNameState(phone);
                    if (result != null) {
                        String retCode = result.retCode;
                        info = result.errMsg;
                        if (retCode.equals("1003"))
                            defaultHandler.sendEmptyMessage(HAS_REGISTER);
                            else if (retCode.equals("1002"))
                                    defaultHandler.sendEmptyMessage(GET_MSG);
                        else defaultHandler.sendEmptyMessage(ERROR_MSG);
                    }
                } catch (Exception e) {
                    // Any failure closes the progress dialog and passes the exception to
                    // exceptionFilter from the base activity.
                    defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                    exceptionFilter(e);
                }
            }
        }).start();
    }


    /**
     * 已经注册过的提示框
     */
    private void showHadRegisterdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.phone_is_registered_title);
        builder.setMessage(R.string.phone_is_registered_content);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing OK hands the number back under "phoneNumber" with RESULT_OK to the
                // activity that started this one, if it asked for a result, and closes this
                // screen.
                Intent intent = new Intent(Register1_PhoneNumberActivity.this, LoginActivity.class);
                intent.putExtra("phoneNumber", phone);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog cannot be dismissed with the back key, so the user has to press OK.
        dialog.setCancelable(false);
    }

    @Override
    protected boolean isInputValid() {
        boolean isValid = true;
        // The trimmed text is stored in phone even when it fails the check, but no request starts
        // unless this method returns true.
        phone = phoneEdit.getText().toString().trim();
        if (!Util.checkPhoneNumber(phone)) {
            isValid = false;
            AlertDialog dialog = DialogCreator.createInputPromptDialog(this, R.string.phone_illegal_title, R.string.phone_illegal_content);
            dialog.show();
        }
        return isValid;
    }

    // 请求短信验证码
    private void requestVerifiCodeSms() {
        // Requests an SMS code on a new thread. "0000" saves the token and moves to the next step,
        // "1032" reports the daily quota is used up, "1001" is refined by errMsg, and any other
        // code shows the server message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                		manager = CommonServiceManager.getInstance();
                        ResultForService result = manager.getMobileVerifyCode(phone, "1");
                        String retCode = result.retCode;
                        String errMsg = result.errMsg;
                        info = errMsg;
                        if (retCode.equals("0000")) {
                        	Object retData =result.retData;
                    		if (retData instanceof JSONObject) 
                    		{
                    			JSONObject jo = (JSONObject) retData;
                    			token = jo.getString("token");
                    		}
                            defaultHandler.sendEmptyMessage(NEXT_STEP);
                        }
                        else if(retCode.equals("1032")){  //短信数量已经用完
                            defaultHandler.sendEmptyMessage(MSG_AMOUNT_USE_DONE);
                        }else if(retCode.equals("1001")){ //验证失败
                        		// With code "1001", errMsg carries a sub-code rather than readable
                        		// text: "1" bad number, "2" quota reached, "3" SMS device fault;
                        		// anything else falls back to the generic error toast.
                        		if(errMsg.equals("1")){ //1-手机号码错误
                        			defaultHandler.sendEmptyMessage(PHONE_ERROR);
                        		}else if(errMsg.equals("2")){ //2-短信数量达到上限
                        			defaultHandler.sendEmptyMessage(MSG_AMOUNT_USE_DONE);
                        		}else if(errMsg.equals("3")){ //3-发送短信设备异常
                        			defaultHandler.sendEmptyMessage(MSG_MACHINE_ERROR);
                        		}else{
                        			defaultHandler.sendEmptyMessage(ERROR_MSG);
                        		}
                        }else {
                            defaultHandler.sendEmptyMessage(ERROR_MSG);
                        }
                } catch (Exception e) {
                    // Any failure closes the progress dialog and passes the exception to the base
                    // activity's exceptionFilter.
                    defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                    exceptionFilter(e);
                }
            }
        }).start();
    }
    
    //判断移动手机号码
	private void isChinaMobile(final String phoneNum)
	{
       // Checks the carrier as the first server step: preExecute shows the progress dialog,
       // doInBackground fetches the result into the fields below, and postExecute decides the next
       // step from them.
       new AsyncTaskDoing() {
           ResultForService result = null;

           String retCode = null;

           String errMsg = null;

           @Override
           public void progressUpdate(int progress) {
           }

           @Override
           public void preExecute() {
               // 禁止用户操作
               defaultHandler.sendEmptyMessage(DIALOG_SHOW);
   
           }
   
           @Override
           public void postExecute() {
               try {
               	// retCode stays empty when doInBackground threw before assigning it; in that case
               	// only the dialog is closed, since the error toast was already shown from the
               	// background catch.
               	if (TextUtils.isEmpty(retCode)) {
                   	//服务器错误
                       defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                   } else if (retCode.equals("0000")) {
                   	Object retData =result.retData;
               		if (retData instanceof JSONObject) 
               		{
               			JSONObject jb = (JSONObject)retData;
               			// A "state" of "1" in the returned JSON lets the flow continue to the
               			// registration check; any other state rejects the number with a toast.
               			if (jb.getString("state").equals("1")) {
               				checkPhoneRegister();
                       } else {
                       	  Util.toast("请正确输入移动手机号");
                       	  defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                       }
                   	} 
                   } else {
                   	//界面上提示错误信息
                   	Util.toast("请正确输入移动手机号");
                   	//服务器错误
                   	defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                   }

               } catch (Exception ex) {
               }
   
           }
   
           @Override
           public void doInBackground() {
           
           	try {       
                   CommonServiceManager manager = CommonServiceManager
                           .getInstance();
                   result = manager.isChinaMobile(phoneNum);
                   retCode = result.retCode;
                   errMsg = result.errMsg;
                   // Debug logging of the raw server reply under the "dev" tag.
                   Log.d("dev", "retCode = " + retCode);
                   Object data = result.retData;
                   Log.d("dev", "retData = " + data);
                   Log.d("dev", "errMsg = " + errMsg);
                  
               } catch (Exception e) {
                   // Toasts must run on the UI thread, so the background catch posts them; the
                   // wording depends on whether Util.getNetworkStat() reports any network.
                   runOnUiThread(new Runnable() {
   
                       @Override
                       public void run() {
                           if (Util.getNetworkStat().equals("")) {
                               Util.toast("网络异常，请检查网络连接");
                           } else {

                               Util.toast("网络连接异常");

                           }

                       };
                   });

                   e.printStackTrace(System.out);
               }
   
           }
       }.execute();
	};

}
