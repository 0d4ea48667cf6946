/*
 * Reformats a phone-number field after every edit: spaces are stripped and put back after the 3rd
 * and 7th digits. beforeTextChanged records whether the user removed a single space, and
 * afterTextChanged then removes the digit before it as well and rewrites the text. The formatting
 * flag keeps the watcher's own edits from being handled again.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机号输入格式化：按3-4-4分组加空格，如"138 1234 5678"。
 * Deleting a space also deletes the digit before it.
 */
public class PhoneNumberInputWatcher implements TextWatcher {

	private boolean formatting;
	private boolean spaceDeleted;
	private int deletedAt;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Only a one-character delete of a space counts, and only one made outside this watcher's
		// own reformatting.
		spaceDeleted = !formatting && count == 1 && after == 0 && s.charAt(start) == ' ';
		deletedAt = start;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		formatting = true;
		if (spaceDeleted && deletedAt > 0) {
			// Example: deleting the space at index 3 of "138 1234" leaves "1381234"; removing
			// index 2 gives "131234", which is reformatted to "131 234".
			s.delete(deletedAt - 1, deletedAt);
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i == 3 || i == 7) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		// Replacing only when the text differs leaves an already formatted field untouched.
		if (!formatted.toString().equals(s.toString())) {
			s.replace(0, s.length(), formatted);
		}
		formatting = false;
	}
}
