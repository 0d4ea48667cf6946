package com.chinamobile.schebao.lakala.ui.custom;

import android.graphics.Rect;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码键盘之外再加数字键盘。
 * EditTexts registered through initNumberEdit get the layout's number keypad
 * (id_keypad_root_layout) instead of the system keyboard. Until initNumberKeyboard finds that
 * keypad, every show and hide call is ignored.
 */
public class BasePwdAndNumberKeyboardActivity extends BasePasswordKeyboardActivity {

	/** 输入类型：金额（可输入小数点）；0 卡号、1 手机号只能输入数字 */
	private static final int NUMBER_TYPE_AMOUNT = 2;

	private ViewGroup numberKeyboardRoot;
	private CustomNumberKeyboard numberKeyboard;
	private EditText numberKeyboardOwner;
	//数字输入框的Map<View.hashCode, 输入类型>
	private Map<Integer, Integer> numberEditMap = new HashMap<Integer, Integer>();

	/**
	 * 初始化数字键盘，布局中要有数字键盘（id_keypad_root_layout）
	 */
	public void initNumberKeyboard() {
		if (!isInitNumberKeyboard()) {
			numberKeyboardRoot = (ViewGroup) findViewById(R.id.id_keypad_root_layout);
			findViewById(R.id.id_keypad_hide).setOnClickListener(this);
		}
	}

	/**
	 * 用数字键盘输入的输入框
	 * @param type 0 卡号, 1 手机号 or 2 金额
	 * @param maxLength 最大长度
	 */
	protected void initNumberEdit(EditText edit, int type, int maxLength) {
		numberEditMap.put(edit.hashCode(), type);
		// The length limit is added to the field's own filters, so a shorter limit set by the
		// screen still applies.
		InputFilter[] filters = edit.getFilters();
		InputFilter[] newFilters = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = new InputFilter.LengthFilter(maxLength);
		edit.setFilters(newFilters);
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.setOnTouchListener(this);
		edit.setOnFocusChangeListener(this);
	}

	/**
	 * 数字键盘显示或者隐藏。子类可重写此方法来调整自己的布局等
	 * @param edit 使用键盘的输入框
	 * @param isShow true:键盘正在显示,false:键盘已经隐藏
	 * @param keyboardHeight 键盘的高度
	 */
	protected void onNumberKeyboardVisibilityChanged(EditText edit, boolean isShow, int keyboardHeight) {}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (numberEditMap.containsKey(v.hashCode())) {
			if (hasFocus) {
				Util.hideKeyboard(v);
				showNumberKeyboard((EditText) v);
			} else {
				hideNumberKeyboard((EditText) v);
			}
		} else {
			super.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (numberEditMap.containsKey(v.hashCode())) {
			// DOWN is consumed so the system keyboard never opens; UP shows the keypad and then
			// takes focus.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Util.hideKeyboard(v);
				return true;
			case MotionEvent.ACTION_UP:
				showNumberKeyboard((EditText) v);
				v.requestFocus();
				return true;
			default:
				break;
			}
			return false;
		}
		return super.onTouch(v, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_keypad_hide) {
			hideNumberKeyboard();
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open number keypad first; only the next back press reaches the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowNumberKeyboard()) {
			hideNumberKeyboard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showNumberKeyboard(EditText edit) {
		if (isInitNumberKeyboard()) {
			int type = numberEditMap.get(edit.hashCode());
			numberKeyboard = new CustomNumberKeyboard(this, edit, type != NUMBER_TYPE_AMOUNT);
			numberKeyboardOwner = edit;
			onNumberKeyboardVisibilityChanged(edit, true, numberKeyboardRoot.getHeight());
		}
	}

	protected void hideNumberKeyboard(EditText edit) {
		if (isInitNumberKeyboard() && edit.equals(numberKeyboardOwner)) {
			numberKeyboard.hideKeyboardView();
			numberKeyboardOwner = null;
			onNumberKeyboardVisibilityChanged(edit, false, numberKeyboardRoot.getHeight());
		}
	}

	public void hideNumberKeyboard() {
		if (numberKeyboardOwner != null) {
			hideNumberKeyboard(numberKeyboardOwner);
		}
	}

	/** 数字键盘正在为某个输入框显示 */
	public boolean isShowNumberKeyboard() {
		return numberKeyboardOwner != null && numberKeyboardRoot.getVisibility() == View.VISIBLE;
	}

	/**
	 * While the number keypad is in use, the scroll area is sized to end above it when it shows.
	 * Otherwise the password keypad decides, as in the base class.
	 */
	@Override
	protected void resizeScrollView(ViewGroup scrollView) {
		if (!isInitNumberKeyboard() || isShowPwdKeyboard()) {
			super.resizeScrollView(scrollView);
			return;
		}
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int covered = isShowNumberKeyboard() ? numberKeyboardRoot.getHeight() : 0;
		ViewGroup.LayoutParams params = scrollView.getLayoutParams();
		params.height = Parameters.screenHeight - scrollView.getTop() - frame.top - covered;
		scrollView.setLayoutParams(params);
	}

	private boolean isInitNumberKeyboard() {
		return numberKeyboardRoot != null;
	}
}
