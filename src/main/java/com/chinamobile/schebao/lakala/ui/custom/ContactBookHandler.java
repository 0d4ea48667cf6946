/*
 * Picks a phone number from the system contacts and writes it, digits only, into a text field.
 * onContactBookClick starts the picker with REQUEST_CODE_CONTACT_BOOK. The screen builds a handler
 * from the returned Intent, and the constructor queries the content provider right away and stores
 * the normalized number. setPhoneNumberToEditText then copies the stored number into the field.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

/**
 * 从通讯录选手机号。
 * onContactBookClick opens the phone-number picker; the screen hands the result Intent to a new
 * handler, which reads the number at once. Both a picked phone row and a picked contact (its
 * first number) are understood.
 */
public class ContactBookHandler {

	/** 打开通讯录的请求码 */
	public static final int REQUEST_CODE_CONTACT_BOOK = 0;

	/** 从通讯录取得的号码，只含数字（去掉+86）；没取到时为"" */
	public String numberFromPhoneBook = "";

	private EditText editText;

	public ContactBookHandler(Activity activity, EditText editText, Intent data) {
		this.editText = editText;
		// With no Intent or no Uri, numberFromPhoneBook keeps its empty default.
		Uri uri = data == null ? null : data.getData();
		if (uri != null) {
			String number = queryNumber(activity.getContentResolver(), uri);
			if (number != null) {
				numberFromPhoneBook = normalize(number);
			}
		}
	}

	/** 打开通讯录选号码，结果在onActivityResult中返回 */
	public static void onContactBookClick(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE_CONTACT_BOOK);
	}

	/** 把取得的号码填入输入框 */
	public void setPhoneNumberToEditText() {
		// When nothing was read, this writes the empty string and clears the field.
		editText.setText(numberFromPhoneBook);
	}

	private static String queryNumber(ContentResolver resolver, Uri uri) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		String contactId;
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// A phone-row Uri has the NUMBER column, so it is read directly. A contact Uri lacks
			// that column (getColumnIndex gives -1), so the contact's _ID is kept for a second
			// query that runs after this cursor is closed.
			int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			if (numberIndex >= 0) {
				return cursor.getString(numberIndex);
			}
			contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		} finally {
			cursor.close();
		}

		// 选的是联系人：取他的第一个号码
		Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		if (phones == null) {
			return null;
		}
		try {
			// Only the contact's first phone row counts; a contact with no number yields null, and
			// the field stays empty.
			return phones.moveToFirst() ? phones.getString(0) : null;
		} finally {
			phones.close();
		}
	}

	/** e.g. "+86 138-1234-5678" → "13812345678" */
	private static String normalize(String number) {
		// Only a 13-digit string that starts with 86 loses the prefix. An 11-digit number starting
		// with 86 or a 15-digit 0086 form is kept whole.
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}
}
