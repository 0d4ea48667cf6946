/*
 * Group field that holds child fields in a LinearLayout container: create inflates the group
 * layout and hides its title. initialize shows the title only when it is non-empty, applies
 * margins, background and orientation to the container, then calls addChilds with the same config.
 * The container is what getBaseView returns, and the group itself never takes focus.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.schebao.R;

import org.json.JSONObject;

/**
 * 在线表单组合类字段
 */
public class LinearLayoutField extends FormField implements ILayoutField {
	private LinearLayout container = null;

	@Override
	public View create(ICustomForm form, Context context, ViewGroup parent) {
		super.create(form, context, parent);
		layout = inflater.inflate(R.layout.common_form_linearlayout_field,
				parent, false);
		title = layout.findViewById(R.id.id_form_linearlayout_field_text);
		container = (LinearLayout) layout
				.findViewById(R.id.id_form_linearlayout_field_layout);
		title.setVisibility(View.GONE);
		return layout;
	}

	@Override
	public void initialize(JSONObject config) {
		super.initialize(config);
		setTitle(config.optString("title"));
		// Margins change only when the container sits in LinearLayout params, and each absent key
		// keeps the current margin, e.g. {"leftMargin":10} sets only the left one, in pixels.
		if (container.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container
					.getLayoutParams();
			params.leftMargin = config.optInt("leftMargin", params.leftMargin);
			params.rightMargin = config.optInt("rightMargin",
					params.rightMargin);
			params.topMargin = config.optInt("topMargin", params.topMargin);
			params.bottomMargin = config.optInt("bottomMargin",
					params.bottomMargin);
			container.setLayoutParams(params);
		}
		if (config.has("backgroundColor")) {
			container.setBackgroundColor(config.optInt("backgroundColor",
					Color.TRANSPARENT));
		}
		// Runs after backgroundColor, so when both keys exist the resource replaces the color.
		if(config.has("backgroundResource")){
			container.setBackgroundResource(config.optInt("backgroundResource", 0));
		}
		// 布局内部元素位置.0--水平,1--垂直
		container.setOrientation(config.optInt("orientation",LinearLayout.VERTICAL));
		// Runs last, after the container is fully configured.
		addChilds(config);
	}

	@Override
	public View getBaseView() {
		return container;
	}

	@Override
	public void setTitle(String text) {
		if (title != null) {
			// An empty title is hidden but its old text stays, so getTitle can still return it.
			if (text == null || "".equals(text)) {
				title.setVisibility(View.GONE);
			} else {
				((TextView) title).setText(text);
				title.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public String getTitle() {
		return title != null ? ((TextView) title).getText()
				.toString() : null;
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

}
