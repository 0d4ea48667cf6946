/*
 * Replaces the system soft keyboard with an in-layout custom password keyboard for EditText fields
 * registered through initPwdEdit. initPwdKeyboard must run after the content view is set; until it
 * finds the keyboard container, every show, hide and resize call does nothing, because
 * isInitPwdKeyboard checks that container. Touch and focus listeners on registered fields hide the
 * system keyboard, attach the CustomKeyboard singleton to the field and record it in
 * passwordKeyboardOwne. The Done button, the Back key or reaching the length limit hides the
 * keyboard and moves focus to the next view down, and subclasses react through
 * onPasswordKeyboardVisibilityChanged.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.receiver.AppInit;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.util.HashMap;
import java.util.Map;

public class BasePasswordKeyboardActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
	
	@SuppressLint("UseSparseArrays")
	public BasePasswordKeyboardActivity() {
		// Runs AppInit.initDisply at construction, before onCreate, and creates the map here so
		// the listeners never see it as null.
		super();
		AppInit.initDisply();
		pwdEditMap = new HashMap<Integer, String>();
	}
	
	private ViewGroup rootLayout;
	private ViewGroup pwdKeyboardRoot;
	private Button doneButton;
	/**
	 * Field the custom keyboard is attached to; null while it is hidden.
	 */
	private EditText passwordKeyboardOwne;
	/**
	 * Activity whose views host the keyboard; it can differ from this one when the one-argument
	 * initPwdKeyboard is used.
	 */
	private Activity pwdKeyboardActivity;
	//装密码框的Map<View.hashCode, 任何值>
	private Map<Integer, String> pwdEditMap;
	/**
	 * Gaining focus shows the keyboard only for registered fields. Losing focus calls hide for any
	 * EditText, but that hide acts only if the field is the current owner.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof EditText) {//所有的密码键盘弹出逻辑都放在这里
			if (hasFocus) {//获得焦点
				if (pwdEditMap.containsKey(v.hashCode())){
					Util.hideKeyboard(v);
					showPwdKeyboard((EditText)v);
				}
			} else {//失去焦点
				hidePwdKeyboard((EditText)v);
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming ACTION_DOWN stops the system keyboard and the default touch handling;
		// ACTION_UP attaches the custom keyboard and takes focus. Other actions, and unregistered
		// views, return false.
		if (pwdEditMap.containsKey(v.hashCode())) {
			switch (event.getAction()) { 
	        case MotionEvent.ACTION_DOWN: 
	        	Util.hideKeyboard(v);
	        	return true;
	        case MotionEvent.ACTION_UP: 
	        	showPwdKeyboard((EditText) v);
	        	v.requestFocus();
	        	return true;
	        default:break;
	        } 
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_custom_keyboard_button_number_done://完成
			// The owner is saved first because hidePwdKeyboard clears passwordKeyboardOwne.
			View focused = passwordKeyboardOwne;
			hidePwdKeyboard();
			moveFocusToNext(focused);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the custom keyboard is visible; otherwise it falls through
		// to BaseActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && isInitPwdKeyboard() && isShowPwdKeyboard()) {
			hidePwdKeyboard();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 初始化密码键盘，只有在用到了EditText作为密码输入框的时候，才需要调用这个init
	 */
	public void initPwdKeyboard() {
		if (!isInitPwdKeyboard()){
			pwdKeyboardActivity = this;
			// The first child of the content frame is the root of the layout set with
			// setContentView, and it is used later for the focus search.
			rootLayout = (ViewGroup) ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
			pwdKeyboardRoot = (ViewGroup) this.findViewById(R.id.id_custom_keyboard_tablelayout);
			doneButton = (Button) this.findViewById(R.id.id_custom_keyboard_button_number_done);
			doneButton.setOnClickListener(this);
		}
	}
	
	/**
	 * 初始化密码键盘，只有在用到了EditText作为密码输入框的时候，才需要调用这个init。
	 */
	public void initPwdKeyboard(Activity activity) {
		if (!isInitPwdKeyboard()){
			pwdKeyboardActivity = activity;
			// The root layout still comes from this activity, while the keyboard views come from
			// the given activity.
			rootLayout = (ViewGroup) ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
			pwdKeyboardRoot = (ViewGroup) pwdKeyboardActivity.findViewById(R.id.id_custom_keyboard_tablelayout);
			doneButton = (Button) pwdKeyboardActivity.findViewById(R.id.id_custom_keyboard_button_number_done);
			doneButton.setOnClickListener(this);
		}
	}
	
	/**
	 * 初始化密码键
	 * @param edit
	 */
	protected void initPwdEdit(EditText edit, int length) {
		pwdEditMap.put(edit.hashCode(), "");
		int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		// 0x81 is text class (0x01) combined with password variation (0x80). It is applied only
		// when the field has no transformation and the password variation bit is not set.
		if(edit.getTransformationMethod() == null && (edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0){
			edit.setInputType(inputType);
		}
		// Both flags are needed so touching the field gives it focus and onFocusChange fires.
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.setOnTouchListener(this);
		edit.setOnFocusChangeListener(this);
		//长度
		TextWatcher textWatcher = new PasswordTChangedListener(length);
		edit.addTextChangedListener(textWatcher);
	}
	
	/**
	 * 键盘状态改变：键盘显示或者键盘隐藏。
	 * 子类可重写此方法来调整自己的布局等
	 * @param isShow true:键盘正在显示,false:键盘已经隐藏
	 * @param keyboardHeight - 无论键盘显示还是隐藏，此值都是键盘的最新高度
	 */
	protected void onPasswordKeyboardVisibilityChanged(boolean isShow, int keyboardHeight) {}
	
	protected void showPwdKeyboard(EditText editText){
		if (isInitPwdKeyboard()) {
			CustomKeyboard.getInstance().init(pwdKeyboardActivity, editText);
			passwordKeyboardOwne = editText;
			doneButton.setOnClickListener(this);
			onPasswordKeyboardVisibilityChanged(true, getPwdKeyboardHeight());
		}
	}
	
	protected void hidePwdKeyboard(EditText editText){
		// Only the owning field can hide the keyboard, so focus leaving some other field does not
		// close it.
		if (isInitPwdKeyboard()&&editText.equals(passwordKeyboardOwne)) {
			CustomKeyboard.getInstance().hideKeyboardView(this);
			passwordKeyboardOwne = null;
			onPasswordKeyboardVisibilityChanged(false, getPwdKeyboardHeight());
		}
	}
	
	protected void hidePwdKeyboard(){
		if(passwordKeyboardOwne != null) {
			hidePwdKeyboard(passwordKeyboardOwne);
		}
	}
	
	/**
	 * Example: screenHeight 1920, scroll view top 100, status bar 50 and keyboard 600 give 1170
	 * while the keyboard shows and 1770 when it is hidden.
	 */
	protected void resizeScrollView(ViewGroup scrollView) {
		if (isInitPwdKeyboard()) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			int newHeight = 0;
			boolean isShow = isShowPwdKeyboard();
			int passwordKeyboardHeight = getPwdKeyboardHeight();
			int scrollViewtop = scrollView.getTop();
			if (isShow) { //show the keyboard
				newHeight = Parameters.screenHeight - scrollViewtop - statusBarHeight - passwordKeyboardHeight;
			} else { // hide the keyboard
				newHeight = Parameters.screenHeight - scrollViewtop - statusBarHeight;
			}
			android.view.ViewGroup.LayoutParams params = scrollView.getLayoutParams();
			params.height = newHeight;
			scrollView.setLayoutParams(params);
		}
	}
	
	protected boolean isShowPwdKeyboard(){
		return isInitPwdKeyboard() && CustomKeyboard.getInstance().getVisibility() == View.VISIBLE;
	}
	
	protected int getPwdKeyboardHeight(){
		// The value comes from the container's measured height, so it is 0 before layout as well
		// as before initialization.
		return !isInitPwdKeyboard() ? 0 : pwdKeyboardRoot.getHeight();
	}
	
	private void moveFocusToNext(View currentFocus){
        if(isInitPwdKeyboard()){
        	// Searches downward from the field that was active; if nothing is found, focus stays
        	// where it is.
        	View nextFocus = rootLayout.focusSearch(currentFocus, View.FOCUS_DOWN);
        	if(nextFocus!=null)
        		nextFocus.requestFocus();
        }
	}
	
	private boolean isInitPwdKeyboard(){
		return pwdKeyboardRoot != null;
	}
	
	private void inputPwdComplete(){
		View focusView = passwordKeyboardOwne;
		this.hidePwdKeyboard();
		moveFocusToNext(focusView);
	}

	/**
	 * 输入框字符检测
	 */
	protected class PasswordTChangedListener implements TextWatcher{
		private int maxLength;
		public PasswordTChangedListener(int customMaxLength){ this.maxLength = customMaxLength; }
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			// With maxLength 6, a seventh character gives length 7 and delete(6, 7) removes it;
			// that edit runs this method again with length 6, which calls inputPwdComplete.
			if (s.length() == maxLength) {	
				inputPwdComplete();
			} else if(s.length() > maxLength) {//超出长度则删除多余字符
				s.delete(maxLength, maxLength+1);
			}
		}
	};
	
}
