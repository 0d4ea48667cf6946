/*
 * Wraps an SMSCheckView in a CommonDialog with a title, a prompt, a coloured line and no Back
 * cancel. getCode and checkCode pass listeners to the view, which calls them only after its own
 * input checks.
 */
package com.chinamobile.myview;

import android.content.Context;
import android.view.View;

import com.chinamobile.schebao.R;

/**
 * 手机验证的对话框，包含了获取验证码以及验证码检查功能
 */
public class PhoneCheckDialog extends CommonDialog  {

	private Context context;
	private SMSCheckView scv;

	public PhoneCheckDialog(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	private void init(){
		scv=new SMSCheckView(context);
		setMyTitle("提示");
		setMyMessage("请输入手机号进行验证");
		setMyContentView(scv);
		setCancelable(false);
		setLineColor(context.getResources().getColor(R.color.titlebar_blue));
	}
	
	public void checkCode(View.OnClickListener cl){
		scv.checkCode(cl);
	}
	
	public void getCode(View.OnClickListener cl){
		scv.getCode(cl);
	}

}
