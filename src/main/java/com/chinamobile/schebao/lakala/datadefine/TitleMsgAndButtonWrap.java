package com.chinamobile.schebao.lakala.datadefine;

import android.content.Context;
import android.content.DialogInterface;

import com.chinamobile.schebao.lakala.common.log.Debugger;

/**
 * 存放消息提示框的title，按钮文字，默认按钮响应事件等实体
 * 
 * 
 */
public class TitleMsgAndButtonWrap {

	/** 标题 */
	private String title = "";
	/** 消息提示文字 */
	private String message ="";
	/** 按钮文字 */
	private String negativeString ="";
	/** 按钮文字 */
	private String positiveString ="";
	/** 点击左边按钮，系统默认处理事件 */
	private DialogInterface.OnClickListener negativeListener;
	/** 点击右边按钮，系统默认处理事件 */
	private DialogInterface.OnClickListener positiveListener;
	/** Context */
	private  Context context;

	/**
	 * 值参数设置
	 * @param context  
	 *          上下文
	 * @param title  
	 *          标题
	 * @param message
	 *          消息提示文字
	 * @param negative
	 *          左边按钮
	 * @param positive 
	 *          右边按钮
	 * @param listener
	 *          系统默认处理事件1
	 * @param listener1 
	 *          系统默认处理事件2
	 */
	public TitleMsgAndButtonWrap(Context context,  int title, int message,
			int negative, int positive,DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listener1) {

		// A zero resource id leaves that text as the empty-string default. Any exception is only
		// logged, and the steps after the failing one are skipped. context is set first, so it
		// survives, but the listeners may stay null.
		try {
			this.context = context;
			if (title != 0)
				this.title = context.getString(title);
			if (message != 0)
				this.message = context.getString(message);
			if (negative != 0)
				this.negativeString = context.getString(negative);
			if (positive != 0)
				this.positiveString = context.getString(positive);
			this.negativeListener = listener;
			this.positiveListener = listener1;
		} catch (Exception e) {
			new Debugger().log(e);
		}
	}

	/**
	 * 值参数设置
	 * @param context  
	 *          上下文
	 * @param title   
	 *          标题
	 * @param message 
	 *          消息提示文字
	 * @param negative 
	 *          左边按钮的文字
	 * @param positive 
	 *          右边按钮的文字
	 * @param listener 
	 *          左边按钮的响应事件
	 * @param listener1 
	 *          右边按钮的响应事件
	 */
	public TitleMsgAndButtonWrap(Context context, String title, String message, 
			int negative, int positive, final DialogInterface.OnClickListener listener,
			final DialogInterface.OnClickListener listener1) {
		// Title and message are stored as given, null included. Only the button texts come from
		// resources, with the same zero-id and failure rules as the first constructor.
		this.context = context;
		this.message = message;
		this.title = title;
		try {
			if (negative != 0)
				this.negativeString = context.getString(negative);
			if (positive != 0)
				this.positiveString = context.getString(positive);
			this.negativeListener = listener;
			this.positiveListener = listener1;
		} catch (Exception e) {
			new Debugger().log(e);
		}
	}

	/**
	 * 值参数设置
	 * @param context  
	 *          上下文
	 * @param title   
	 *          标题
	 * @param message 
	 *          消息提示文字
	 * @param negative 
	 *          左边按钮的文字
	 * @param positive 
	 *          右边按钮的文字
	 * @param listener 
	 *          左边按钮的响应事件
	 * @param listener1 
	 *          右边按钮的响应事件
	 */
	public TitleMsgAndButtonWrap(Context context, String title, String message,
			String negative, String positive, final DialogInterface.OnClickListener listener,
			final DialogInterface.OnClickListener listener1) {
		// Stores every argument as given, with no resource lookups, so nothing here can throw.
		// Null strings replace the empty-string defaults.
		this.context = context;
		this.title = title;
		this.message = message;
		this.negativeString = negative;
		this.positiveString = positive;
		this.negativeListener = listener;
		this.positiveListener = listener1;
	}

	public Context getContext() {
		return context;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getNegativeString() {
		return negativeString;
	}

	public String getPositiveString() {
		return positiveString;
	}

	public DialogInterface.OnClickListener getNegativeListener() {
		return negativeListener;
	}

	public DialogInterface.OnClickListener getPositiveListener() {
		return positiveListener;
	}

}
