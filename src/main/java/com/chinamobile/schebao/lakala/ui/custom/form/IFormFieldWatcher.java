/*
 * Callbacks a field forwards to its registered watchers: each one mirrors an Android view listener
 * with the sending field added, and onValueChanged carries both the previous and the new value.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字段事件监控
 */
public interface IFormFieldWatcher
{
	public void onValueChanged(IFormField sender, String oldValue, String newValue);
	
	public void onClick(IFormField sender, View v);
	
	public boolean onTouch(IFormField sender, View v, MotionEvent event);
	
	public boolean onLongClick(IFormField sender, View v);
	
	public boolean onKey(IFormField sender, View v, int keyCode, KeyEvent event);
	
	public void onFocusChange(IFormField sender, View v, boolean hasFocus);
	
}
