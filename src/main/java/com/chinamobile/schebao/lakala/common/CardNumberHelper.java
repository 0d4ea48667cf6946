/*
 * A TextWatcher that rewrites a card-number field through Util.formatCardNumberWithSpace whenever
 * the text changes.
 */
package com.chinamobile.schebao.lakala.common;

import android.text.Editable;
import android.text.TextWatcher;

import com.chinamobile.schebao.lakala.common.util.Util;

/**
 * 卡号输入框：输入时每4位数字后插入一个空格，如 6222 0212 3456 7890。
 */
public class CardNumberHelper implements TextWatcher {

	private boolean isFormatting = false;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (isFormatting) {
			return;
		}
		String formatted = Util.formatCardNumberWithSpace(s.toString());
		// If the text is already formatted, the replace is skipped and no further change event is
		// fired.
		if (!formatted.equals(s.toString())) {
			// replace fires afterTextChanged again; this flag makes that nested call return at
			// once instead of recursing.
			isFormatting = true;
			s.replace(0, s.length(), formatted);
			isFormatting = false;
		}
	}
}
