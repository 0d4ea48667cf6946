/*
 * Date-entry form field: a read-only text box in an inflated layout opens a date picker dialog
 * when a touch on it is released, and stores the chosen date as yyyy-MM-dd text. The dialog's
 * starting date is the current value when it parses, otherwise the date last shown, otherwise
 * today. setValue keeps the stored value and the text box in step, and the text box is the base
 * view reported to the form.
 */
package com.chinamobile.schebao.fenvetix.ui.custom.form;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.custom.form.*;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 日期选择字段
 */
public class DatePickerField extends FormField implements View.OnTouchListener{
	
	/** 日期输入框 */
	protected EditText edit = null;
	/**
	 * Holds the date the dialog last opened with, with a 0-based month as Calendar uses. mYear of
	 * 0 means no date has been shown yet.
	 */
	private int mYear, mMonth, mDay;
	
	public DatePickerField() {
		this.type = "datepicker";
	}
	/** 
	* @see com.chinamobile.schebao.fenvetix.ui.custom.form.FormField#create(android.content.Context) 
	**/
	@Override
	public View create(ICustomForm form, Context context, ViewGroup root) {
		super.create(form, context, root);
		//--&& 创建控件时动态加载UI界面布局文件(xml)
		this.layout = (ViewGroup)inflater.inflate(R.layout.combination_text_edit_image, root, false);
		this.title = this.layout.findViewById(R.id.id_combination_text_edit_image_text);
		
		// 为 EditText 设置事件监听器
		this.edit = (EditText) this.layout.findViewById(R.id.id_combination_text_edit_image_edit);
		// Keyboard input, cursor and focus are turned off, so the text changes only through
		// setValue, such as from the dialog. Touches still reach onTouch.
		edit.setInputType(InputType.TYPE_NULL);
		edit.setOnTouchListener(this);
		edit.setCursorVisible(false);
		edit.setFocusable(false);
		edit.setFocusableInTouchMode(false);
		edit.setText("");
		
		return this.layout;
	}
	
	/** 
	 * @see com.chinamobile.schebao.fenvetix.ui.custom.form.FormField#initialize(org.json.JSONObject) 
	 * 设置缺省值
	 **/
	@Override
	public void initialize(JSONObject json) {
		if (null != json) {
			super.initialize(json);
			// optString turns missing keys into "", giving a blank title and an empty value.
			this.setTitle(json.optString("title"));
			this.setValue(json.optString("value"));
		}
	}

	/** 设置Value
	 * @see com.chinamobile.schebao.fenvetix.ui.custom.form.FormField#setValue(java.lang.String) 
	 * 同时更新输入框显示
	 **/
	@Override
	public void setValue(String value) {
		super.setValue(value);
		
		// Before create runs there is no text box and only the stored value changes. A null value
		// shows as empty text.
		if (this.edit != null){
			if (value != null){
				this.edit.setText(value);
			}else{
				this.edit.setText("");
			}
		}
		
	}
	
	@Override
	public View getBaseView() {
		return this.edit;
	}

	
	/* (non-Javadoc)
	 * @see com.chinamobile.schebao.fenvetix.ui.custom.form.FormField#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String title) {
		// title is set in create from the inflated layout, so a call before create does nothing.
		if (null != this.title) {
			((TextView)this.title).setText(title);
		}
	}
	
	@Override
	public String getTitle() {
		String title = null;
		if (null != this.title) {
			title = (String)((TextView)this.title).getText();
		}
		return title;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP on the text box opens the dialog. Returning true consumes every touch
		// event either way.
		if (v.equals(edit) && event.getAction() == MotionEvent.ACTION_UP){
			Calendar c = Calendar.getInstance();
			if ((getValue() != null) && !getValue().equals("")){
				// Stored values are parsed as yyyy-MM-dd. If parsing fails, the date last shown is
				// reused, or today's date if none was shown yet.
				DateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date d = dataformat.parse(getValue().toString());
					c.setTime(d);
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				} catch (Exception e) {
					if (mYear == 0) {
						mYear = c.get(Calendar.YEAR);
						mMonth = c.get(Calendar.MONTH);
						mDay = c.get(Calendar.DAY_OF_MONTH);
					}
				}
			}else{
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The month is shifted to 1-based and zero-padded: monthOfYear 0 and day 5 end
					// in "-01-05", the yyyy-MM-dd form parsed above.
					String params = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
					setValue(params);
				}
			}, mYear, mMonth, mDay);
			// The dialog opens on mYear, mMonth and mDay. A pick overwrites the value, while
			// cancelling leaves it unchanged.
			datePickerDialog.show();
		}
		return true;
	}
}
