/*
 * Dialog around one text field that closes itself once exactly six characters are entered and
 * hands them to the PinComplete set through setPinComplete.
 */
package com.chinamobile.myview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.chinamobile.schebao.R;

public class PinInputDialog extends CommonDialog {

	private EditText et_pin;
	private PinComplete pc;
	private View v;

	public interface PinComplete {
		void donext(String pin);
	}

	public PinInputDialog(Context context) {
		super(context);
		v = LayoutInflater.from(context).inflate(R.layout.pininput, null);
		et_pin = (EditText) v.findViewById(R.id.editText1);
		et_pin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Fires only when the length becomes exactly six. The dialog is dismissed first,
				// and with no PinComplete set it simply closes.
				if (s.length() == 6) {
					dismiss();
					if (pc != null) {
						pc.donext(s.toString());
					}
				}
			}
		});
		setMyContentView(v);
	}

	/**
	 * The field is read when the watcher fires, so this can be set any time before the sixth
	 * character.
	 */
	public void setPinComplete(PinComplete pc) {
		this.pc = pc;
	}

}
