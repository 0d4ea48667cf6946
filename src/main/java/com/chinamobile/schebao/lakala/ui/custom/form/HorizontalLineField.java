/*
 * Purely visual separator field: create inflates a line layout and returns it. The field holds no
 * value-bearing view, so getBaseView and getTitle return null and setTitle is ignored.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.schebao.R;

import org.json.JSONObject;

public class HorizontalLineField extends FormField
{
	
	public HorizontalLineField()
	{
		type = "-";
	}
	
	@Override
	public View create(ICustomForm form, Context context, ViewGroup parent)
	{
		super.create(form, context, parent);
		// With attachToRoot false the line itself is returned, and parent only lends its layout
		// parameters.
		layout = inflater.inflate(R.layout.common_view_line, parent, false);
		return layout;
	}
	
	@Override
	public void initialize(JSONObject config)
	{
		super.initialize(config);
	}
	
	@Override
	public View getBaseView()
	{
		return null;
	}
	
	@Override
	public void setTitle(String text)
	{
	}
	
	@Override
	public String getTitle()
	{
		return null;
	}
	
	
}
