package com.chinamobile.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chinamobile.schebao.R;

/**
 * Loading dialog: a spinner with an optional message (layout progressdialog, message in
 * R.id.message). A null or empty message hides the text.
 */
public class MyProgressDialog extends Dialog {

	private TextView messageView;

	public MyProgressDialog(Context context) {
		this(context, null);
	}

	public MyProgressDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progressdialog);
		messageView = (TextView) findViewById(R.id.message);
		setMessage(message);
	}

	public void setMessage(String message) {
		if (message == null || message.length() == 0) {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
	}
}
