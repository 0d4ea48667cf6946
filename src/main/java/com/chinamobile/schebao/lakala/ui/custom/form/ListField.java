/*
 * Selection field: a read-only text box shows the chosen item's text, while the field's value is
 * that item's value. Items come from the config's data array, from a data object filtered through
 * queryDataByCondition, or from a data-url fetch. Touching the box opens ListFieldItemsActivity
 * and passes its parameters through a static map keyed by a hex string; that activity calls
 * setSelected on this field and removes the map entry when it is destroyed. Every reload through
 * getListItemData clears the selection, after which the default index is applied again.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表型表单字段
 */
public class ListField extends ConditionField implements IConditionField,
		View.OnTouchListener {
	/** Class间传值的名称 **/
	public static final String LIST_ITEM_ACTIVITY_PARAMETER_NAME = "Parameter";
	/** 返回的Class间传值的名称 **/
	public static final String LIST_ITEM_ACTIVITY_RETURN_IDENTITY = "ListFieldResult";
	/**
	 * 传给选择列表页面的参数
	 * 
	 */
	public class ListFieldItemParameter {
		private static final long serialVersionUID = -3810665291287973171L;
		public JSONArray listItems;
		public int selectedIndex;
		public String selectedValue;
		public String titleText;
		public String lableText;
		public String itemTextName;
		public String itemValueName;
		public IFormField field;
		public Class<?> backToClass;
	}
	
	/**
	 * Shared by all list fields and by the selection screen; an entry stays until
	 * removeListFieldItemParameter removes its key.
	 */
	private static HashMap<String, ListFieldItemParameter> listFieldItemParameterList = new HashMap<String, ListFieldItemParameter>();
	
	protected EditText edit = null;
	protected JSONArray listItems = null;
	/**
	 * -1 means nothing is selected; defaultSelected is the index reapplied after each reload.
	 */
	protected int selectedIndex = -1;
	protected int defaultSelected = 0;
	protected String itemTextName = "text";
	protected String itemValueName = "value";
	
	public ListField() {
		type = "list";
	}
	
	@Override
	public View create(ICustomForm form, Context context, ViewGroup parent) {
		super.create(form, context, parent);
		layout = (ViewGroup) inflater.inflate(
				R.layout.combination_text_edit_image, parent, false);
		title = layout.findViewById(R.id.id_combination_text_edit_image_text);
		edit = (EditText) layout
				.findViewById(R.id.id_combination_text_edit_image_edit);
		// No input type, cursor or focus: the soft keyboard never opens, and only the touch
		// handler changes the value.
		edit.setInputType(InputType.TYPE_NULL);
		edit.setOnTouchListener(this);
		edit.setCursorVisible(false);
		edit.setFocusable(false);
		edit.setFocusableInTouchMode(false);
		return layout;
	}
	
	@Override
	public void initialize(JSONObject config) {
		// A null config leaves the field uninitialized, since this check runs before
		// super.initialize.
		if (config == null)
			return;
		
		super.initialize(config);
		
		setTitle(config.optString("title"));
		itemTextName = config.optString("itemTextName", itemTextName);
		itemValueName = config.optString("itemValueName", itemValueName);
		
		listItems = getListItemData(config);
		// defaultValue or value is read as an item index, e.g. {"value":2} selects the third item;
		// a missing or non-numeric value gives 0.
		if (config.has("defaultValue"))
			defaultSelected = config.optInt("defaultValue", 0);
		else
			defaultSelected = config.optInt("value", 0);
		
		if (edit != null)
			edit.setHint(config.optString("hint"));
		
		// Config children are added before setSelected adds the chosen item's children.
		addChilds(config);
		setSelected(defaultSelected);
	}
	
	@Override
	public View getBaseView() {
		return edit;
	}
	
	@Override
	public void setTitle(String text) {
		if (title != null)
			((TextView) title).setText(text);
	}
	
	@Override
	public String getTitle() {
		return title != null ? (String) ((TextView) title).getText() : null;
	}
	
	@Override
	public void setData(Object data) {
		if (data == null)
			return;
		// Other types are ignored; after storing the data, the list is rebuilt from config and the
		// default index is selected again.
		if (data instanceof JSONObject || data instanceof JSONArray) {
			super.setData(data);
			listItems = getListItemData(config);
			setSelected(defaultSelected);
		}
	}
	
	@Override
	public boolean validate() {
		boolean result = false;
		
		// Single-pass loop where break leaves early. It fails only when empty values are not
		// allowed and the value is empty, and it toasts "请选择<title>！" if defalultErrorMsg is set.
		while (true) {
			if (!allowEmpty) {
				if (getValue() == null || "".equals(getValue())) {
					if (defalultErrorMsg)
						Util.toast(String.format("请选择%s！", getTitle()));
					break;
				}
			}
			
			result = true;
			break;
		}
		
		return result;
	}
	
	@Override
	public boolean hasFocusable() {
		return false;
	}
	
	@Override
	public void onConditionChanged(IFormField sender) {
		// A change in a field this one depends on discards the current choice and reapplies the
		// default index.
		listItems = getListItemData(config);
		setSelected(defaultSelected);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger lifting from the text box opens the list; returning true consumes every
		// touch, so the EditText never handles them itself.
		if (v.equals(edit) && event.getAction() == MotionEvent.ACTION_UP) {
			edit.requestFocus();
			edit.setFocusable(true);
			showSelectActivity();
		}
		return true;
	}
	
	/**
	 * 设置选中项
	 * 
	 * @param index
	 *            选中项的位置
	 */
	public void setSelected(int index) {
		if (listItems == null)
			return;
		// Out-of-range indexes are ignored and raise no events. E.g. with items
		// [{"text":"A","value":"1"},{"text":"B","value":"2"}], index 1 gives value "2" and text
		// "B".
		if (index >= 0 && index < listItems.length()) {
			// Captured before setValue so the value-change event gets the previous value.
			String oldValue = value;
			selectedIndex = index;
			JSONObject item = listItems.optJSONObject(index);
			if (item != null) {
				setValue(item.optString(itemValueName));
				setText(item.optString(itemTextName));
				addChilds(item);
			} else {
				setValue("");
				setText("");
			}
			raiseOnConditionChanged();
			raiseOnValueChanged(oldValue);
		}
	}
	
	/**
	 * 获取选中项的位置
	 * 
	 * @return 编号
	 */
	public int getSelected() {
		return selectedIndex;
	}
	
	/**
	 * 获取文本
	 * 
	 * @return 文本
	 */
	public String getText() {
		return edit != null ? edit.getText().toString() : null;
	}
	
	/**
	 * 设置文本
	 */
	public void setText(String value) {
		if (edit != null) {
			edit.setText(value);
		}
	}
	
	/**
	 * 取得列表数据
	 * 
	 * @param config
	 *            配置
	 * @return
	 */
	protected JSONArray getListItemData(JSONObject config) {
		// 清除
		selectedIndex = -1;
		// Set directly rather than through setValue, so the reset fires no events; it happens even
		// when no data loads.
		value = "";
		setText("");
		
		if (config == null)
			return null;
		
		JSONArray items = null;
		
		Object data = loadData(config, "data", false);
		
		if (data == null)
			items = null;
		else if (data instanceof JSONArray)
			items = (JSONArray) data;
		else if (data instanceof JSONObject)
			items = getListItemDataByCondition(config);
		else
			items = null;
		
		return items;
	}
	
	/**
	 * 根据条件进行数据重组
	 * 
	 * @param config
	 * @return
	 */
	protected JSONArray getListItemDataByCondition(JSONObject config) {
		if (config == null)
			return null;
		
		JSONObject dataList = queryDataByCondition(config, "data");
		
		// The filtered object is read again under its own data key, so nested objects recurse.
		return getListItemData(dataList);
	}
	
	/**
	 * 从配置中取得数据,如果有相应的url属性，则从网络获得数据，否则从配置文件的数据中获取。
	 * 
	 * @param config
	 *            配置
	 * @param dataName
	 *            数据项名称
	 * @param force
	 *            是否强制从Web中获取数据
	 * @return 数据对象
	 */
	protected Object loadData(JSONObject config, String dataName, boolean force) {
		Object data = null;
		
		if (config.has(dataName)) {
			data = config.optJSONArray(dataName);
			if (data == null)
				data = config.optJSONObject(dataName);
		}
		
		// The web is used only when a "<name>-url" key exists and either force is set or nothing
		// was inline; ListField passes force false.
		if (config.has(dataName.concat("-url"))) {
			if (force || data == null)
				data = loadDataFromWeb(config, dataName);
		}
		return data;
	}
	public void showSelectActivity() {
		if (listItems == null && config != null)
			listItems = getListItemData(config);
		
		// Opens nothing unless the field sits in an Activity and items exist.
		if (layout.getContext() instanceof Activity && listItems != null) {
			Activity ca = (Activity) layout.getContext();
			
			Intent intent = new Intent(ca, ListFieldItemsActivity.class);
			ListFieldItemParameter parameter = new ListFieldItemParameter();
			parameter.listItems = listItems;
			parameter.titleText = getTitle();
			parameter.lableText = "请选择".concat(getTitle());
			parameter.backToClass = ca.getClass();
			parameter.field = this;
			parameter.selectedIndex = selectedIndex;
			parameter.selectedValue = getValue();
			parameter.itemTextName = this.itemTextName;
			parameter.itemValueName = this.itemValueName;
			// The key is the hash as eight hex digits, e.g. 255 gives "000000FF".
			String listItemParameterKey = String.format("%08X", parameter.hashCode());
			addListFieldItemParameter(listItemParameterKey, parameter);
			intent.putExtra(LIST_ITEM_ACTIVITY_PARAMETER_NAME, listItemParameterKey);
			ca.startActivityForResult(intent, 0);
		}
	}
	public static void addListFieldItemParameter(String key,
			ListFieldItemParameter listFieldItemParameter) {
		listFieldItemParameterList.put(key, listFieldItemParameter);
	}
	public static ListFieldItemParameter getListFieldItemParameter(String key) {
		return listFieldItemParameterList.get(key);
	}
	public static void removeListFieldItemParameter(String key) {
		listFieldItemParameterList.remove(key);
	}
}
