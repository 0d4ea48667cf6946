package com.chinamobile.schebao.lakala.ui.custom;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chinamobile.schebao.R;

/**
 * 数字键盘，布局根为 id_keypad_root_layout。
 * Keys are found inside that root by their tags: "0" to "9" for the digits, "del" for delete and
 * "." for the decimal point (optional). Tags rather than ids keep these keys apart from the
 * password keypad's, which may sit on the same screen. For an amount (isUsedForCard false) the
 * "." key types the decimal point, at most once; for a card it is disabled. Creating one binds
 * the keys to editText and shows the keypad.
 */
public class CustomNumberKeyboard implements View.OnClickListener {

	private static final String DEL = "del";
	private static final String DOT = ".";

	private EditText editText;
	private ViewGroup keyboardLayout;

	/**
	 * @param isUsedForCard true：卡号等只能输入数字；false：金额，可输入小数点
	 */
	public CustomNumberKeyboard(Activity activity, EditText editText, boolean isUsedForCard) {
		this.editText = editText;
		keyboardLayout = (ViewGroup) activity.findViewById(R.id.id_keypad_root_layout);
		for (int i = 0; i <= 9; i++) {
			keyboardLayout.findViewWithTag(String.valueOf(i)).setOnClickListener(this);
		}
		keyboardLayout.findViewWithTag(DEL).setOnClickListener(this);
		View dotKey = keyboardLayout.findViewWithTag(DOT);
		if (dotKey != null) {
			dotKey.setEnabled(!isUsedForCard);
			dotKey.setOnClickListener(isUsedForCard ? null : this);
		}
		keyboardLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		Editable editable = editText.getEditableText();
		int start = editText.getSelectionStart();
		if (start < 0) {
			start = editable.length();
		}
		String key = (String) v.getTag();
		if (DEL.equals(key)) {
			// 删除光标前的一个字符
			if (start > 0) {
				editable.delete(start - 1, start);
			}
		} else if (DOT.equals(key)) {
			if (editable.toString().indexOf(DOT) < 0) {
				editable.insert(start, DOT);
			}
		} else {
			editable.insert(start, key);
		}
	}

	public void hideKeyboardView() {
		if (keyboardLayout.getVisibility() == View.VISIBLE) {
			keyboardLayout.setVisibility(View.INVISIBLE);
		}
	}
}
