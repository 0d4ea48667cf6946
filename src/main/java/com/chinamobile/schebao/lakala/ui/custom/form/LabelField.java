/*
 * Read-only text field: create inflates a layout holding one text view and routes that view's
 * click, touch and long-click events to this object, which passes each on through the inherited
 * raise methods. initialize then copies the config's value, gravity and text size onto that view,
 * so create must run first. The field never takes focus and has no title.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.schebao.R;

import org.json.JSONObject;

public class LabelField extends FormField implements View.OnClickListener,
		View.OnTouchListener, View.OnLongClickListener {

	private TextView textView = null;

	public LabelField() {
		type = "label";
	}

	@Override
	public View create(ICustomForm form, Context context, ViewGroup parent) {
		super.create(form, context, parent);
		layout = inflater.inflate(R.layout.common_form_labelfield, parent,
				false);
		textView = (TextView) layout
				.findViewById(R.id.id_form_labelfield_text);
		if (textView != null) {
			textView.setOnClickListener(this);
			textView.setOnTouchListener(this);
			textView.setOnLongClickListener(this);
			// Not focusable, matching hasFocusable returning false, but clicks still reach the
			// listeners.
			textView.setFocusable(false);
		}
		return layout;
	}

	@Override
	public void initialize(JSONObject config) {
		super.initialize(config);

		value = config.optString("value");
		if (textView != null) {
			textView.setText(value);

			// A missing gravity key keeps the layout's own gravity.
			textView.setGravity(config.optInt("gravity", textView.getGravity()));

			if (config.has("textSize")) {
				// With complexUnit the size uses that unit, e.g. {"textSize":14,"complexUnit":1}
				// gives 14dp; without it, setTextSize(float) treats the number as scaled pixels.
				if (config.has("complexUnit")) {
					textView.setTextSize(
							config.optInt("complexUnit",
									TypedValue.COMPLEX_UNIT_DIP),
							(float) config.optDouble("textSize",
									textView.getTextSize()));
				} else {
					textView.setTextSize((float) config.optDouble("textSize",
							textView.getTextSize()));
				}
			}

		}
	}

	@Override
	public View getBaseView() {
		return textView;
	}

	@Override
	public void setTitle(String text) {
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		// Requires create to have run, since textView is set only there.
		textView.setText(value);
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

	@Override
	public void onClick(View v) {
		raiseOnClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return raiseOnTouch(v, event);
	}

	@Override
	public boolean onLongClick(View v) {
		return raiseOnLongClick(v);
	}

}
