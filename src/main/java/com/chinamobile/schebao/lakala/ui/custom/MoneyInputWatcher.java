package com.chinamobile.schebao.lakala.ui.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 金额输入限制：只能有一个小数点，最多两位小数，不能以多余的0开头（"05"→"5"，"."→"0."）。
 * Subclasses may override onTextChanged to react to the amount; afterTextChanged keeps the rules.
 */
public class MoneyInputWatcher implements TextWatcher {

	private static final int DECIMAL_DIGITS = 2;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each change below makes this method run again for the next rule.
		String text = s.toString();
		int dot = text.indexOf('.');
		if (dot == 0) {
			s.insert(0, "0");
		} else if (dot > 0 && text.indexOf('.', dot + 1) > 0) {
			int second = text.indexOf('.', dot + 1);
			s.delete(second, second + 1);
		} else if (dot > 0 && text.length() - dot - 1 > DECIMAL_DIGITS) {
			s.delete(dot + DECIMAL_DIGITS + 1, text.length());
		} else if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
			s.delete(0, 1);
		}
	}
}
