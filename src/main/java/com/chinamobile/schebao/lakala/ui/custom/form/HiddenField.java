/*
 * Form field with no view: create returns no layout, and the field only carries a value for the
 * form. That value comes from the config's defaultValue key when present, else from value, and is
 * empty when neither key exists. Title calls do nothing.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public class HiddenField extends FormField
{
	public HiddenField()
	{
		type = "hidden";
	}

	@Override
	public View create(ICustomForm form, Context context, ViewGroup parent)
	{
		return null;
	}
	
	
	@Override
	public void initialize(JSONObject config)
	{
		super.initialize(config);
		
		if (config.has("defaultValue"))
		{
			setValue(config.optString("defaultValue"));
		}
		else
		{
			setValue(config.optString("value"));
		}
		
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
