/*
 * Base class for the form's configurable fields. It holds the field's key, value and JSON config,
 * plus a set of watchers and the names of dependent fields. A field is constructed, then create()
 * stores the form, context and inflater, and initialize() reads its options from the config JSON.
 * Subclasses build the view and call the raise* helpers to pass events to watchers, and
 * raiseOnConditionChanged() to tell dependent fields to refresh. The validate* helpers check the
 * current value and show a toast on failure. Remote data goes through the IFormFieldDataLoader,
 * and each result is written back into the config so later reads see it.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.schebao.lakala.common.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单控件基类
 */
public abstract class FormField implements IFormField{

	/**
	 * 类型
	 */
	protected String type = null;
	/**
	 * 名称 <br>
	 * ObjName 控件实例名称<br>
	 * 每个控件的实例名称具有唯一性；另外，每个名称长度一致<br>
	 */
	private String name = null;
	
	/**
	 * Shared by every instance and incremented once per construction, so generated names differ;
	 * the first field gets "CFN_0000000000000001" and the 255th gets "CFN_00000000000000FF".
	 */
	private  static long nameCode = 0;
	
	/**
	 * 字段key
	 */
	protected String key = null;
	
	//多个key的集合
	protected List<String> multiKey = null;
	
	/**
	 * Raw string read by every validator through getValue(); it stays null until setValue() runs.
	 */
	protected String value = null;
	/**
	 * Set by create(). Some helpers guard against null here, but queryDataByCondition,
	 * loadDataFromWeb and addChilds dereference it directly, so create() must run before them.
	 */
	protected ICustomForm form = null;
	protected Context context = null;
	protected View layout = null;
	protected View title = null;
	/**
	 * Read only by validateEmpty(); it stays true unless the config sets "allowEmpty" to false.
	 */
	protected boolean allowEmpty = true;
	//默认错误提示
	protected boolean defalultErrorMsg = true;
	/**
	 * A set, so a watcher added twice is notified once; iteration order is unspecified, and this
	 * matters for the raise* methods that stop at the first consumer.
	 */
	protected HashSet<IFormFieldWatcher> listeners = new HashSet<IFormFieldWatcher>();
	/**
	 * 是否可获取焦点
	 */
	protected boolean focusable = true;
	/**
	 * 是否默认获取焦点
	 */
	protected boolean defaultFocus = false;
	protected LayoutInflater inflater = null;
	/**
	 * The JSON given to initialize(); setData, setChilds and loadDataFromWeb also store results in
	 * it, so it doubles as the field's data cache.
	 */
	protected JSONObject config = null;

	/**
	 * Filled from "notifyConditionFields" with empty names dropped; raiseOnConditionChanged walks
	 * it in order.
	 */
	private List<String> notifyConditionFieldNames = new ArrayList<String>();
	private String formLayoutName = null;

	private IFormFieldDataLoader dataLoader = null;
	
	/**
	 * 构造函数
	 */
	public FormField(){
		nameCode++;
		name = String.format("CFN_%016X", nameCode);
	}
	
	/**
	 * When the object is collected, the watcher set and the dependent-field names are emptied.
	 */
	@Override
	protected void finalize() throws Throwable{
		super.finalize();
		if(listeners != null){
			listeners.clear();
		}
		notifyConditionFieldNames.clear();
	}
	
	/**
	 * Only stores the form, context and inflater, then returns the layout field, which this class
	 * never assigns; subclasses must build and assign the view.
	 */
	@Override
	public View create(ICustomForm form, Context context,ViewGroup container) {
		this.context = context;
		this.form = form;
		inflater = LayoutInflater.from(context);
		return layout;
	}

	@Override
	public void initialize(JSONObject config) {
		// A null config is ignored, so every default stays in place.
		if(config != null){
			this.config = config;
			// The generated CFN_ name is kept unless the config names the field; "key" and
			// "layout" become "" rather than null when absent, because optString defaults to "".
			if(config.has("name")){
				name = config.optString("name");
			}
			key = config.optString("key");
			formLayoutName = config.optString("layout");
			allowEmpty = config.optBoolean("allowEmpty", true);
			defalultErrorMsg = config.optBoolean("defalultErrorMsg", true);
			defaultFocus =  config.optBoolean("defaultFocus", false);
			//获取多个key的情况
			JSONArray mk = config.optJSONArray("multiKey");
			// multiKey stays null unless an array is given; null or empty entries are skipped, so
			// ["a","",null] yields [a].
			if(mk != null){
				multiKey = new ArrayList<String>();
				String key;
				int length = mk.length();
				for(int index=0;index<length;index++){
					key = mk.optString(index,null);
					if(key != null && !"".equals(key)){
						multiKey.add(key);
					}
				}
			}
		
			if(config.has("notifyConditionFields")){
				JSONArray nameArray = config.optJSONArray("notifyConditionFields");
				if(nameArray != null){
					int length = nameArray.length();
					String fieldName;
					for(int index=0;index<length;index++){
						 fieldName = nameArray.optString(index);
						 if(!"".equals(fieldName)){
							 notifyConditionFieldNames.add(fieldName);
						 }
					}
				}
			}
			
			// Visibility is applied only if a subclass has already assigned layout; otherwise
			// "visibility" in the config has no effect here.
			if(layout != null){
				int visibility = config.optInt("visibility", View.VISIBLE);
				layout.setVisibility(visibility);
			}
		}
	}

	@Override
	public void setKey(String key){
		this.key = key;
	}

	@Override
	public String getKey(){
		return this.key;
	}

	@Override
	public void setValue(String value){
		this.value = value;
	}

	@Override
	public String getValue(){
		return this.value;
	}

	@Override
	public String getType(){
		return this.type;
	}

	@Override
	public View getLayout() {
		return layout;
	}

	@Override
	public View getTitleView() {
		return title;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public View getBaseView() {
		return null;
	}

	@Override
	public void setTitle(String text) {
		
	}

	@Override
	public String getTitle() {
		return "";
	}

	/**
	 * Has no effect before initialize(); any JSON error is swallowed.
	 */
	@Override
	public void setData(Object data) {
		if(config != null){
			try{
				config.put("data", data);
			}catch (Exception e){
			}
		}
	}

	/**
	 * Returns the "data" entry if it is a JSON object, otherwise if it is an array, otherwise null
	 * (for example when it is a string).
	 */
	@Override
	public Object getData() {
		Object data = null;
		if(config != null){
			data = config.optJSONObject("data");
			if(data == null){
				data = config.optJSONArray("data");
			}
	    }
		return data;
	}

	@Override
	public void addFieldListener(IFormFieldWatcher watcher) {
		if(!this.listeners.contains(watcher)){
			this.listeners.add(watcher);
		}
	}

	@Override
	public void removeFieldListener(IFormFieldWatcher watcher) {
		if(this.listeners.contains(watcher)){
			this.listeners.remove(watcher);
		}
	}

	@Override
	public String getLayoutName() {
		return formLayoutName;
	}

	@Override
	public void setLayoutName(String name) {
		formLayoutName = name;
	}

	/**
	 * Always passes in this class; subclasses combine the validate* helpers below.
	 */
	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public boolean hasFocusable() {
		return focusable;
	}

	@Override
	public boolean hasDefaultFocus() {
		return defaultFocus;
	}
	
	@Override
	public void setDataLoader(IFormFieldDataLoader loader){
		dataLoader = loader;
	}

	@Override
	public IFormFieldDataLoader getDataLoader() {
		return dataLoader;
	}
	
	@Override
	public JSONObject getConfig() {
		return config;
	}
	
	@Override
	public List<String> getMultiKey() {
		return multiKey;
	}

	@Override
	public void setMultiKey(List<String> multiKey) {
		this.multiKey = multiKey;
	}

	@Override
	public void onRemoved() {
		
	}
	
	@Override
	public void setChilds(JSONArray childs) {
		if(config != null){
			try {
				config.put("childs",childs);
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public JSONArray getChilds() {
		return (config == null) ? null : config.optJSONArray("childs");
	}
	
	@Override
	public void setVisibility(int visibility) {
		if(layout != null){
			layout.setVisibility(visibility);
		}
	}

	@Override
	public int getVisibility() {
		// Reports GONE when no view exists yet.
		return (layout == null) ? View.GONE : layout.getVisibility();
	}

	/**
	 * 通知相关表单控件条件改变<br>
	 * 如果相关控件实现IConditionField接口，则调用其接口方法
	 */
	protected void raiseOnConditionChanged(){
		// Does nothing before create(); names that resolve to no field, or to a field that is not
		// an IConditionField, are skipped.
		if(form != null){
			String fieldName;
			IFormField field;
			int size = notifyConditionFieldNames.size();
			for(int index=0;index<size;index++){
				fieldName = notifyConditionFieldNames.get(index);
				field = form.getField(fieldName);
				if(field != null && (field instanceof IConditionField)){
					 ((IConditionField)field).onConditionChanged(this);
				}
			}
		}
	}
	
	/**
	 * 触发值改变事件
	 */
	protected void raiseOnValueChanged(String oldValue){
		// The new value is read through getValue(), so call this after the value has been updated,
		// passing the previous one.
		Iterator<IFormFieldWatcher> iterator = listeners.iterator();
		IFormFieldWatcher watcher;
		while(iterator.hasNext()){
			watcher = iterator.next();
			watcher.onValueChanged(this, oldValue, this.getValue());
		}
	}
	
	protected void raiseOnClick(View view){
		Iterator<IFormFieldWatcher> iterator = listeners.iterator();
		IFormFieldWatcher watcher;
		while(iterator.hasNext()){
			watcher = iterator.next();
			watcher.onClick(this, view);
		}
	}
	
	/**
	 * Stops at the first watcher that returns true and returns that result; because set order is
	 * unspecified, which watchers see a consumed event is not fixed.
	 */
	protected boolean raiseOnTouch(View view,MotionEvent event){
		Iterator<IFormFieldWatcher> iterator = listeners.iterator();
		IFormFieldWatcher watcher;
		boolean bRet = false;
		while(iterator.hasNext()){
			watcher = iterator.next();
			bRet = watcher.onTouch(this, view, event);
			if(bRet){
				break;
			}
		}
		return bRet;
	}
	
	protected void raiseOnFocusChange(View view,boolean hasFocus){
		Iterator<IFormFieldWatcher> iterator = listeners.iterator();
		IFormFieldWatcher watcher;
		while(iterator.hasNext()){
			watcher = iterator.next();
			watcher.onFocusChange(this, view, hasFocus);
		}
	}
	
	/**
	 * Same first-consumer-wins rule as raiseOnTouch.
	 */
	protected boolean raiseOnLongClick(View view){
		Iterator<IFormFieldWatcher> iterator = listeners.iterator();
		IFormFieldWatcher watcher;
		boolean bRet = false;
		while(iterator.hasNext()){
			watcher = iterator.next();
			bRet = watcher.onLongClick(this, view);
			if(bRet){
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * Same first-consumer-wins rule as raiseOnTouch.
	 */
	protected boolean raiseOnKey(View view,int keyCode, KeyEvent event){
		Iterator<IFormFieldWatcher> iterator = listeners.iterator();
		IFormFieldWatcher watcher;
		boolean bRet = false;
		while(iterator.hasNext()){
			watcher = iterator.next();
			bRet = watcher.onKey(this, view, keyCode, event);
			if(bRet){
				break;
			}
		}
		return bRet;
	}

	/**
	 * 根据关联字段的值查询对应的数据
	 * @param config config
	 * @param keyName data/options
	 * @return JSONObject
	 */
	protected JSONObject queryDataByCondition(JSONObject config,String keyName){
		// For each condition field in order, it steps one level down the lookup object using the
		// key "v" plus that field's value. At each level it loads data into that level's entry and
		// continues from the loaded result. For example, with keyName "options" and fields
		// province = "11" and city = "01", it walks options → v11 → (loaded v11) → v01. It returns
		// null if any condition field is missing or empty, or if any level lacks its key.
		JSONObject objRet = null;
		if(config != null){
			JSONArray conditionFields = config.optJSONArray("conditionFields");
			if(conditionFields != null){
				int length = conditionFields.length();
				if(length != 0){
					JSONObject lookupset = config.optJSONObject(keyName);
					if(lookupset != null){
						// With keyName "options" the URL is read from "options-url" inside the
						// lookup object.
						String lookupUrl = lookupset.optString(keyName.concat("-url"));
						JSONObject item = lookupset;
						IFormField field;
						String conditionFieldValue,conditionFieldName;
						for(int index=0;index<length;index++){
							conditionFieldName = conditionFields.optString(index);
							field = form.getField(conditionFieldName);
							if(field != null){
								conditionFieldValue = field.getValue();
								if(conditionFieldValue != null && !"".equals(conditionFieldValue)){
									String key = "v".concat(conditionFieldValue);
									item = item.optJSONObject(key);
									if(item != null){
										//从url中加载对应数据
										loadDataFromWeb(item,conditionFields,key,lookupUrl);
										item = item.optJSONObject(key);
										if(item == null){
											break;
										}
									}else{
										break;
									}
								}else{
									return objRet;
								}
							}else{
								return objRet;
							}
						}
						objRet = item;
					}
				}
			}
		}
		return objRet;
	}

	/**
	 * Takes the condition fields and the URL from the same config; for dataName "childs" the URL
	 * key is "childs-url".
	 */
	protected Object loadDataFromWeb(JSONObject config,String dataName){
		if(config == null){
			return null;
		}
		JSONArray conditionFields = config.optJSONArray("conditionFields");
		return loadDataFromWeb(config, conditionFields, dataName,config.optString(dataName.concat("-url")));
	}
	
	protected Object loadDataFromWeb(JSONObject config,JSONArray conditionFields,String dataName,String dataUrl){
		Object data = null;
		// A LinkedHashMap keeps the parameters in conditionFields order; a condition field not on
		// the form is sent as "", while a present field may send a null value.
		Map<String,String> parameter = new LinkedHashMap<String,String>();
		String k,v;
		IFormField field;
		if(conditionFields != null){
			int length = conditionFields.length();
			for(int index=0;index<length;index++){
				v = "";
				k = conditionFields.optString(index);
				field = form.getField(k);
				if(field != null){
					v = field.getValue();
				}
				parameter.put(k, v);
			}
		}
		
		// With no loader, data stays null.
		if(dataLoader != null){
			data = dataLoader.loadData(this,config, dataName, dataUrl, parameter);
		}
		
		// The result replaces config[dataName], so later reads see it. A null result removes the
		// entry, because org.json's put with null deletes the key.
		if(config != null && (dataName != null && !"".equals(dataName))){
			config.remove(dataName);
			try{
				config.put(dataName, data);
			}catch(JSONException e){
			}
		}
		return data;
	}
	
	/**
	 * 将childs添加到Form
	 * @param config config
	 */
	protected void addChilds(JSONObject config){
		// The form must be set, because addChildFields is called on it directly.
		if(config != null){
			JSONArray childs = getChilds(config);
			if(childs != null){
				form.addChildFields(this,childs);
			}
		}
	}
	
	/**
	 * 从config中获取childs
	 * @param config config
	 */
	protected JSONArray getChilds(JSONObject config){
		JSONArray childs = null;
		if(config == null){
			return childs;
		}
		// A "childs" array already in the config wins; only when it is absent and "childs-url"
		// exists is the list loaded and cached back, so later calls do not load again. Results
		// that are not arrays are ignored.
		childs = config.optJSONArray("childs");
		//当没有指定且有childs-url的时候，需要在线获取
		if(childs == null){
			if(config.has("childs-url")){
				Object ret = loadDataFromWeb(config, "childs");
				if(ret != null && (ret instanceof JSONArray)){
					try {
						config.put("childs", ret);
					} catch (Exception e) {
					}
					childs = (JSONArray) ret;
				}
			}
		}
		return childs;
	}
	
	protected boolean validateEmpty(){
		boolean result = false;
		// Fails only when empty values are disallowed and the value is null or ""; the message
		// uses getTitle(), which is "" in this class.
		boolean condition = !allowEmpty && (getValue() == null || "".equals(getValue()));
		if(condition){
			if(defalultErrorMsg){
				Util.toast(String.format("请输入%s！",getTitle()));
			}
		}else{
			result = true;
		}
		return result;
	}


	/**
	 * Checks the minimum and then the maximum, returning on the first failure. A value or bound
	 * that is null or not numeric counts as a failure. For example, min "10" with value "9.5"
	 * returns false. An empty bound skips that side.
	 */
	protected boolean validateValue(String minValue,String maxValue,String unit){
		boolean ret = true;
		if(minValue != null && !"".equals(minValue)){
			try{
				double mv = Double.valueOf(minValue);
				double v = Double.valueOf(getValue());
				if(v < mv){
					ret = false;
				}
			}catch(Exception e){
				ret = false;
			}

			if(!ret && defalultErrorMsg){
				if(unit != null){
					Util.toast(String.format("%s不能小于 %s %s。", getTitle(),minValue,unit));
				}else{
					Util.toast(String.format("%s不能小于 %s。", getTitle(),minValue));
				}
			}
			if(!ret){
				return false;
			}
		}
		
		if(maxValue != null && !"".equals(maxValue)){
			try{
				double mv = Double.valueOf(maxValue);
				double v = Double.valueOf(getValue());
				if(v > mv){
					ret = false;
				}
			}catch(Exception e){
				ret = false;
			}
			
			if(!ret && defalultErrorMsg){
				if(unit != null){
					Util.toast(String.format("%s不能大于 %s %s。", getTitle(),maxValue,unit));
				}else{
					Util.toast(String.format("%s不能大于 %s。", getTitle(),maxValue,unit));
				}
			}
			if(!ret){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 对字符串长度进行校验
	 * @param minLength 最小长度
	 * @return boolean,返回是否满足最小长度 (minlength)
	 */
	protected boolean validateLength(int minLength){
		boolean result = false;
		// A minLength of zero or less disables the check; otherwise a null value fails, and "abc"
		// fails when minLength is 4.
		if(minLength > 0){
			String v = getValue();
			if(v == null || (v.length() < minLength)){
				if(defalultErrorMsg){
					Util.toast(String.format("%s最少为 %d 个字符！",getTitle(),minLength));
				}
				return result;
			}
		}
		return true;
	}

	/**
	 * 校验属性是否相同(不区分大小写)
	 * @param fieldName 控件名
	 * @return  boolean
	 */
	protected boolean validateSame(String fieldName){
		boolean result = false;
		// Compares case-insensitively, so "ABC" matches "abc"; it passes when both values are
		// null, or when the named field or the form is absent.
		if(fieldName != null && form != null){
			IFormField same = form.getField(fieldName);
			if(same != null){
				String v1 = getValue();
				String v2 = same.getValue();
				boolean condition = (v1 == null && v2 != null || (v1 != null && v2 == null) || (v1 != null && v2 != null && !v1.equalsIgnoreCase(v2)));
				if(condition){
					if(defalultErrorMsg){
						Util.toast(String.format("“%s”与“%s”必须相同。",getTitle(),same.getTitle()));
					}
					return result;
				}
			}
		}
		return true;
	}

	/**
	 * 验证条件是否成立
	 * @param compareList [["item1","<"],["item2",">"]]
	 * @return boolean 是否满足条件
	 */
	protected boolean validateCompare(JSONArray compareList){
		// Each entry must be a two-element [fieldName, operator] array, or it is skipped; the
		// first failing comparison stops the loop.
		boolean result = true;
		if(compareList != null){
			int length = compareList.length();
			JSONArray compare;
			String name,operator;
			for(int index=0;index<length;index++){
				compare = compareList.optJSONArray(index);
				if(compare != null && compare.length() == 2){
					name = compare.optString(0);
					operator = compare.optString(1);
					if(!compareField(name, operator)){
						return false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 比较两个数大小(整型或浮点型)
	 * @param fieldName 控件名(另一值)
	 * @param operator 值对应的字符串比较符(>/</>=/<=/=/<>/!=)
	 * @return 表达式的值
	 */
	protected boolean compareField(String fieldName,String operator){
		// This field's value is the left operand and the named field's the right, both parsed as
		// doubles. For example, ">" with "5" against "3" passes. If either value is not numeric,
		// every known operator fails. Unknown operators, or a missing field, pass.
		boolean result = false;
		if(fieldName != null && form != null){
			IFormField field = form.getField(fieldName);
			if(field != null){
				boolean isNotNumber = false;
				double v1 = 0,v2 = 0;
				try{
					v1 = Double.valueOf(getValue());
					v2 = Double.valueOf(field.getValue());
				}catch(Exception e){
					isNotNumber = true;
				}
		
				if(">".equals(operator)){
					if(isNotNumber || (v1 <= v2)){
						if(defalultErrorMsg){
							Util.toast(String.format("“%s”必须大于“%s”。",getTitle(),field.getTitle()));
						}
						return result;
					}
				}else if("<".equals(operator)){
					if(isNotNumber || (v1 >= v2)){
						if(defalultErrorMsg){
							Util.toast(String.format("“%s”必须小于“%s”。",getTitle(),field.getTitle()));
						}
						return result;
					}
				}else if(">=".equals(operator)){
					if(isNotNumber || (v1 < v2)){
						if(defalultErrorMsg){
							Util.toast(String.format("“%s”必须大于等于“%s”。",getTitle(),field.getTitle()));
						}
						return result;
					}
				}else if("<=".equals(operator)){
					if(isNotNumber || (v1 > v2)){
						if(defalultErrorMsg){
							Util.toast(String.format("“%s”必须小于等于“%s”。",getTitle(),field.getTitle()));
						}
						return result;
					}
				}else if("=".equals(operator)){
					// Exact double comparison, so "0.10" equals "0.1".
					if(isNotNumber || (v1 != v2)){
						if(defalultErrorMsg){
							Util.toast(String.format("“%s”必须等于“%s”。",getTitle(),field.getTitle()));
						}
						return result;
					}
				}else if("<>".equals(operator) || "!=".equals(operator)){
					if(isNotNumber || (v1 == v2)){
						if(defalultErrorMsg){
							Util.toast(String.format("“%s”不能等于“%s”。",getTitle(),field.getTitle()));
						}
						return result;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 校验控件内容是整数倍
	 * @param multiple 整数倍
	 * @return boolean
	 */
	protected boolean validateMultiple(String multiple){
		// A null multiple passes. A multiple of zero or less skips the remainder test, but a value
		// that is not numeric still fails; "150" with multiple "50" passes and "120" fails.
		boolean ret = true;
		if(multiple != null){
			try{
				double m = Double.valueOf(multiple);
				double v = Double.valueOf(getValue());
				if(m > 0 && (v % m != 0)){
					ret = false;
				}
			}catch(Exception e){
				ret = false;
			}
			
			if(!ret && defalultErrorMsg){
				Util.toast(String.format("%s必须是 %s 的整倍数。", getTitle(), multiple));
			}
		}
		return ret;
	}

	protected boolean validateRegular(String regular,String errText){
		boolean result = true;
		// String.matches needs the whole value to match; a null value fails, and the toast appears
		// only when errText is given.
		if(regular != null){
			String v = getValue();
			if(v == null || !v.matches(regular)){
				if(defalultErrorMsg && errText != null){
					Util.toast(errText);
				}
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 限制小数位数与小数点前的位数
	 * @param precision precision
	 * @param s Editable
	 */
	protected void formatPrecision(int precision,Editable s){
		// A negative precision skips all formatting; otherwise the value is trimmed to two decimal
		// places and eight integer digits.
		if(precision >= 0 && s != null){
			int length = s.length();
			//只输入了小数点时将其删除
			if(length == 1 && s.charAt(0) == '.'){
				s.delete(0, 1);
			}else{
				int dotPos =  s.toString().indexOf(".");
				if(dotPos > -1 ){
					// More than two digits after the dot are cut: "12.3456" has length 7 with the
					// dot at 2, so 7 − 2 = 5 > 3 and delete(5, 7) leaves "12.34".
					if((length - dotPos) > 3){
						s.delete(dotPos + 3, length);
					}
					
					// The dot is found again after the first trim, then integer digits beyond
					// eight are cut: "1234567890.5" has the dot at 10, so delete(8, 10) leaves
					// "12345678.5". Values without a dot are not limited.
					dotPos = s.toString().indexOf(".");
					if(dotPos > 8){
						s.delete(8, dotPos );
					}
				}
			}
		}
	}

}
