/*
 * Builds an Android form from a JSON configuration: reusable definitions under "fields" are kept
 * for "include" references, and each entry under "forms" is created through FormFieldFactory,
 * placed in a named container and stored by name in insertion order. A field can own child fields,
 * including the separator lines added before and after it; these are recorded per parent so they
 * can be replaced or removed together. The number of separator lines per field is cached so child
 * insertion indexes can skip past them. Every added field is attached to the events manager and
 * the data loader manager, and detached again when it is removed. addField places nothing until
 * initialize has set a usable container map.
 */
package com.chinamobile.schebao.fenvetix.ui.custom.form;

import android.view.View;
import android.view.ViewGroup;
import com.chinamobile.schebao.lakala.ui.custom.form.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义表单
 *
 */
public class CustomForm implements ICustomForm {
	/** 通用处理表单列表 */
	private Map<String, JSONObject> commonFields;
	/** 所有处理表单列表 */
	private Map<String, IFormField> formFields;
	/** 子字段列表 */
	private Map<IFormField, List<IFormField>> childFields;
	/** 同一个表单项中分割线个数 */
	private Map<String, Long> fieldSeparateLineCount;
	
	/** 默认值映射表(key, value) */
	private Map<String, String> defaultValues;
	/** 布局区域名称(区域名称, 区域容器) */
	private 	Map<String, ViewGroup> layoutMap;
	/** 默认布局名称 */
	private String defaultLayout;
	/** 数据加载器管理器 */
	private DataLoaderManager dataLoaderManager;
	/** 自定义表单事件管理器 */
	private FormFieldEventsManager fieldEventsManager;
	
	/** 是否设置默认焦点. 在有一个或多个有焦点的表单时, 取第一个 */
	private boolean setDefaultFocus;
	/** 默认焦点字段名称, 指定后将忽略setDefaultFocus功能 */
	private String defaultFocusField;
	
	/** 默认上面分割线 */
	private String beforeLine;
	/** 默认下面分割线 */
	private String afterLine;

	/** 构造函数 */
	public CustomForm() {
		// Leaves layoutMap and defaultLayout null, so getLayoutByLayoutName returns null and
		// addField adds nothing until initialize supplies containers. The separator defaults mean
		// a field gets a line below it ("-") but none above it ("none").
		this.commonFields = new HashMap<String, JSONObject>();
		this.formFields = new LinkedHashMap<String, IFormField>();
		this.childFields = new HashMap<IFormField, List<IFormField>>();
		this.fieldSeparateLineCount = new HashMap<String, Long>();
		this.defaultValues = null;
		this.layoutMap = null;
		this.defaultLayout = null;
		this.dataLoaderManager = new DataLoaderManager();
		this.fieldEventsManager = new FormFieldEventsManager();
		this.setDefaultFocus = true;
		this.defaultFocusField = "";
		this.beforeLine = "none";
		this.afterLine = "-";
	}
	
	/**
	 * 构造函数
	 * <p>
	 * @param layout 自定义表单容器
	 * @param config 自定义表单字段, 详见initialize()
	 */
	public CustomForm(ViewGroup layout, String config) {
		// Wraps the single container under "default". That is the only key, so initialize picks it
		// as defaultLayout.
		Map<String, ViewGroup> layouts = new HashMap<String, ViewGroup>();
		layouts.put("default", layout);
		this.commonFields = new HashMap<String, JSONObject>();
		this.formFields = new LinkedHashMap<String, IFormField>();
		this.childFields = new HashMap<IFormField, List<IFormField>>();
		this.fieldSeparateLineCount = new HashMap<String, Long>();
		this.dataLoaderManager = new DataLoaderManager();
		this.fieldEventsManager = new FormFieldEventsManager();
		this.setDefaultFocus = true;
		this.defaultFocusField = "";
		this.beforeLine = "none";
		this.afterLine = "-";
		initialize(layouts, config, null);
	}
	
	/**
	 * 构造函数
	 * <p>
	 * @param layout 自定义表单容器
	 * @param config 自定义表单字段, 详见initialize()
	 * @param defaultValues 默认值映射表(key, value)
	 */
	public CustomForm(ViewGroup layout, String config, Map<String, String> defaultValues) {
		Map<String, ViewGroup> layouts = new HashMap<String, ViewGroup>();
		layouts.put("default", layout);
		this.commonFields = new HashMap<String, JSONObject>();
		this.formFields = new LinkedHashMap<String, IFormField>();
		this.childFields = new HashMap<IFormField, List<IFormField>>();
		this.fieldSeparateLineCount = new HashMap<String, Long>();
		this.dataLoaderManager = new DataLoaderManager();
		this.fieldEventsManager = new FormFieldEventsManager();
		this.setDefaultFocus = true;
		this.defaultFocusField = "";
		this.beforeLine = "none";
		this.afterLine = "-";
		initialize(layouts, config, defaultValues);
	}
	
	/**
	 * 构造函数
	 * <p>
	 * @param layouts 区域容器配置列表(区域名称, 区域容器), key使用"default"表示默认布局容器
	 * @param config 自定义表单字段, 详见initialize()
	 */
	public CustomForm(Map<String, ViewGroup> layouts, String config) {
		// With several containers, the default is the first non-empty key in the map's iteration
		// order. For a HashMap that order is not insertion order.
		this.commonFields = new HashMap<String, JSONObject>();
		this.formFields = new LinkedHashMap<String, IFormField>();
		this.childFields = new HashMap<IFormField, List<IFormField>>();
		this.fieldSeparateLineCount = new HashMap<String, Long>();
		this.dataLoaderManager = new DataLoaderManager();
		this.fieldEventsManager = new FormFieldEventsManager();
		this.setDefaultFocus = true;
		this.defaultFocusField = "";
		this.beforeLine = "none";
		this.afterLine = "-";
		initialize(layouts, config, null);
	}
	
	/**
	 * 构造函数
	 * <p>
	 * @param layouts 区域容器配置列表(区域名称, 区域容器), key使用"default"表示默认布局容器
	 * @param config 自定义表单字段, 详见initialize()
	 * @param defaultValues 默认值映射表(key, value)
	 */
	public CustomForm(Map<String, ViewGroup> layouts, String config, Map<String, String> defaultValues) {
		this.commonFields = new HashMap<String, JSONObject>();
		this.formFields = new LinkedHashMap<String, IFormField>();
		this.childFields = new HashMap<IFormField, List<IFormField>>();
		this.fieldSeparateLineCount = new HashMap<String, Long>();
		this.dataLoaderManager = new DataLoaderManager();
		this.fieldEventsManager = new FormFieldEventsManager();
		this.setDefaultFocus = true;
		this.defaultFocusField = "";
		this.beforeLine = "none";
		this.afterLine = "-";
		initialize(layouts, config, defaultValues);
	}
	
	/**
	 * 初始化
	 * <p>
	 * @param layout 自定义表单容器
	 * @param config 自定义表单自定义, String, JSON格式,结构为:<br>
	 * <code>
	 * {<br>
	 * "beforeLine":"-|none|type", // 默认表单字段前分割线类型,, 可选.<br>
	 * "afterLine":"-|none|type", // 默认表单字段后分割线类型,, 可选.<br>
	 * "fields":[<br>
	 * 				{...}, // 通用字段定义对象, 用于include引用<br>
	 * 				{...}<br>
	 * ],	<br>
	 * "forms":[ // 表单字段列表<br>
	 * 				{...},  // 字段定义对象<br>
	 * 				{...}<br>
	 * ]<br>
	 * }<br>
	 * </code>
	 * @param defaultValues 默认值映射表(key, value)
	 * @see IFormField.initialize()
	 */
	@Override
	public boolean initialize(ViewGroup layout, String config, Map<String, String> defaultValues) {
		// Delegates to the map form, with the single container registered under "default".
		Map<String, ViewGroup> layouts = new HashMap<String, ViewGroup>();
		layouts.put("default", layout);
		return this.initialize(layouts, config, defaultValues);
	}

	/**
	 * 初始化
	 * <p>
	 * @param layouts 区域容器配置列表(区域名称, 区域容器), key使用"default"表示默认布局容器
	 * @param config 自定义表单自定义, String, JSON格式,结构为:<br>
	 * <code>
	 * {<br>
	 * "beforeLine":"-|none|type", // 默认表单字段前分割线类型,, 可选.<br>
	 * "afterLine":"-|none|type", // 默认表单字段后分割线类型,, 可选.<br>
	 * "fields":[<br>
	 * 				{...}, // 通用字段定义对象, 用于include引用<br>
	 * 				{...}<br>
	 * ],	<br>
	 * "forms":[ // 表单字段列表<br>
	 * 				{...},  // 字段定义对象<br>
	 * 				{...}<br>
	 * ]<br>
	 * }<br>
	 * </code>
	 * @param defaultValues 默认值映射表(key, value)
	 * @see IFormField.initialize()
	 */
	@Override
	public boolean initialize(Map<String, ViewGroup> layouts, String config, Map<String, String> defaultValues) {
		// A null map fails before any state is changed.
		if(null == layouts) {
			return false;
		}
		
		// Keeps the caller's map itself. addField later puts ILayoutField containers into it and
		// removeField takes them out, so the caller sees those changes.
		this.layoutMap = layouts;
		this.defaultLayout = null;
		Set<java.util.Map.Entry<String, ViewGroup>> regionsEntry = this.layoutMap.entrySet();
		for(java.util.Map.Entry<String, ViewGroup> entry : regionsEntry) {
			String layoutName = entry.getKey();
			
			/* 默认布局处理. 以最先出现且不为空的名称为结果 */
			if((null == this.defaultLayout) && (null != layoutName) && !"".equals(layoutName)) {
				this.defaultLayout = entry.getKey();
			}
		}
		// With no usable name this fails. A null config succeeds with containers ready but no
		// fields, and addField can still be called later.
		if(null == this.defaultLayout) {
			return false;
		} else {
			if (null == config) {
				return true;
			}
		}
		
		JSONObject json;
		try {
			json = new JSONObject(config);
		} catch (JSONException e) {
			// Unparseable JSON returns false before the separator defaults and defaultValues are
			// assigned.
			return false;
		}
		
		JSONArray fieldsDefs;
		JSONObject field;
		
		// These form-level values apply to every field whose own definition lacks beforeLine or
		// afterLine; addSeparateLine reads them.
		this.beforeLine = json.optString("beforeLine", "none");
		this.afterLine = json.optString("afterLine", "-");
		// defaultValues is assigned only here, after the config has parsed. addField looks it up
		// by each definition's "key".
		this.defaultValues = defaultValues;
		
		/* 通用表单处理 */
		fieldsDefs = json.optJSONArray("fields");
		// Common definitions without "name" are skipped, and a later one with the same name
		// replaces an earlier one. They only serve later "include" lookups and create no views.
		if(null != fieldsDefs) {
			int length = fieldsDefs.length();
			for(int i = 0; i < length; i++) {
				field = fieldsDefs.optJSONObject(i);
				if(null != field) {
					if (field.has("name")) {
						this.commonFields.put(field.optString("name"), field);
					}
				}
			}
		}

		fieldsDefs = json.optJSONArray("forms");
		// A config without "forms" fails even though common definitions were already registered.
		if(null == fieldsDefs) {
			return false;
		} else {
			int length = fieldsDefs.length();
			for(int i = 0; i < length; i++) {
				field = fieldsDefs.optJSONObject(i);
				//--&& : 字段异常不中断处理, 尽可能多地添加字段
				if(null != field) {
					// Each top-level entry goes into defaultLayout unless its own definition names
					// a "layout"; index -1 appends.
					this.addField(field, this.defaultLayout, -1);
				}
			}
		}
		
		return true;
	}

	/**
	 * 获得表单的数据
	 * <p>
	 * @return 表单的数据列表(key, value), 其中key即字段或字段关联key
	 */
	@Override
	public Map<String, String> getResluts() {
		// Fields are walked in insertion order, so on a key clash the later field wins. Example: A
		// (key "id", value "1") then B (key "id", value "2") gives "id"→"2". A field with an empty
		// key can still contribute through its multi keys.
		Map<String, String> results = new HashMap<String, String>();
		Set<java.util.Map.Entry<String, IFormField>> entrys = this.formFields.entrySet();
		for(java.util.Map.Entry<String, IFormField> entry : entrys) {
			IFormField field = entry.getValue();
			if(null == field) {
				continue;
			}
			String key = field.getKey();
			String value = field.getValue();
			if ((null != key) && !"".equals(key)) {
				results.put(key, value);
			}
			
			//--&& : 可能存在多个关联key都使用当前字段作为值
			List<String> keys = field.getMultiKey();
			if(null != keys) {
				for(String mkey : keys) {
					results.put(mkey, value);
				}
			}
		}
		
		return results;
	}

	/**
	 * 获得所有表单字段
	 * @return 表单字段表
	 */
	@Override
	public Map<String, IFormField> getFields() {
		// Returns the live map, not a copy, so changes made through it act on the form directly.
		return formFields;
	}

	/**
	 * 添加表单字段
	 * <p>
	 * 此方法会处理include
	 * <p>
 	 * @param json 表单定义
 	 * @param layout 布局名称
	 * @param index 位置 小于0为末尾添加
	 * @return 添加成功返回IFormField对象 失败返回null
	 * @see IFormField.create(), IFormField.initialize()
	 */
	@Override
	public IFormField addField(JSONObject json, String layout, int index) {
		if(null == json) {
			return null;
		}

		ViewGroup vg;
		// The entry's own "layout" overrides the argument; an unknown name falls back to
		// defaultLayout inside getLayoutByLayoutName.
		String layoutName = json.optString("layout", layout);
		vg = getLayoutByLayoutName(layoutName);
		if(null == vg) {
			return null;
		}
		
		//--&& 尝试获取include
		JSONObject fieldDef = getFieldByInclude(json);
		// Include is resolved before the type lookup, so "type" and every other property except
		// "layout" come from the common definition, not from the referencing entry.
		IFormField field = (null == fieldDef) ? null : FormFieldFactory.getField(this, fieldDef.optString("type"));
		if(null == field) {
			return null;
		} else {
			// The map key is the definition's "name", falling back to field.getName(). A duplicate
			// name replaces the earlier entry in formFields.
			String fname = fieldDef.optString("name", field.getName());
			this.formFields.put(fname, field);
			
			//--&& 设置默认值
			String key = fieldDef.optString("key");
			if ((null != this.defaultValues) && this.defaultValues.containsKey(key)) {
				try {
					fieldDef.put("defaultValue", defaultValues.get(key));
				} catch (JSONException e1) {
					//--&& ignore
				}
			}
			
			//--&& 注册事件
			this.fieldEventsManager.attachEventSource(field);
			this.dataLoaderManager.attachEventSource(field);
			
			View view;
			// For an ILayoutField whose base view is a ViewGroup, that view is registered under
			// the field's name. Later definitions whose "layout" equals that name are placed
			// inside it.
			view = field.create(this, vg.getContext(), vg);
			if (field instanceof ILayoutField) {
				if (field.getBaseView() instanceof ViewGroup) { 
					this.layoutMap.put(fname, (ViewGroup)field.getBaseView());
				}
			}
			if (null != view) {
				// A view already in the container is not added again. An index outside
				// 0..childCount appends: index 5 with 3 children appends.
				if(vg.indexOfChild(view) == -1) {
					if(index >= 0 && index <= vg.getChildCount()) {
						vg.addView(view, index);
					} else {
						vg.addView(view);
					}
				}
			}
			field.initialize(fieldDef);
			// The layout name must be set before addSeparateLine, which copies
			// field.getLayoutName() into each line's definition.
			field.setLayoutName(layoutName);
			
			//--&& 添加分隔线
			this.addSeparateLine(field, layoutName, vg.indexOfChild(view), fieldDef);
			
			// With no explicit focus field, the first field that is focusable and wants default
			// focus takes focus and becomes defaultFocusField, and setDefaultFocus turns false to
			// stop later claims. With a name set, every add re-focuses that field once it exists.
			if ((null == this.defaultFocusField) || "".equals(this.defaultFocusField)) {
				if ((true == this.setDefaultFocus) && field.hasFocusable() && field.hasDefaultFocus()) {
					this.defaultFocusField = field.getName();
					field.setFocus();
					this.setDefaultFocus = false;
				}
			} else {
				IFormField formField = this.formFields.get(this.defaultFocusField);
				if (null != formField) {
					formField.setFocus();
					this.setDefaultFocus = false;
				}
			}
		}
		
		return field;
	}

	/**
	 * 添加子字段
	 * <p>
	 * 此方法会处理include
	 * <p>
 	 * @param parent 父字段
 	 * @param childs 子字段定义列表
	 */
	@Override
	public void addChildFields(IFormField parent, JSONArray childs) {
		// A null array leaves the parent's current children in place.
		if(null == childs) {
			return;
		}
		// Lets a new child claim default focus again, though only while defaultFocusField is
		// empty.
		this.setDefaultFocus = true;
		// Existing children, including the parent's separator lines and its cached line count, are
		// removed first, so a repeated call replaces children rather than appending.
		this.removeChildFields(parent);
		
		JSONObject child;
		
		String parentLayout = parent.getLayoutName();
		ViewGroup vg = getLayoutByLayoutName(parentLayout);
		if (null == vg) {
			return;
		}
				
		// Example: parent at index 2 with both lines. The before line goes in at 2, pushing the
		// parent to 3, and the after line goes to 4. The children therefore start at 2 + 2 + 1 =
		// 5.
		int index = vg.indexOfChild(parent.getLayout());
		index += this.addSeparateLine(parent, parentLayout, index, parent.getConfig()) + 1;
		
		String defLayout; 
		// Children of an ILayoutField default into the parent's own container, registered under
		// its name; other children default into the parent's layout.
		if (parent instanceof ILayoutField) {
			defLayout = parent.getName();
		} else {
			defLayout = parentLayout;
		}
		if(null != childs) {
			IFormField childField;
			int length = childs.length();
			for(int i = 0; i < length; i++) {
				child = childs.optJSONObject(i);
				//--&& 尝试处理include
				child = (null == child) ? null : getFieldByInclude(child);
				
				if(null != child) { //--&& 不含layout属性时, 按parent的layout处理
					String childLayout = child.optString("layout", defLayout);
					// Only children in the parent's layout go at the running index. After each one
					// the index advances by 1 plus that child's own line count, so the next
					// sibling lands after those lines. Example: with index 5 and a child that gets
					// one line, the next sibling goes at 7.
					if ((null != childLayout) && childLayout.equals(parentLayout)) {
						childField = addChildField(parent, child, childLayout, index);
						++index;
						if (childField != null) {
							Long lcount = fieldSeparateLineCount.get(childField.getName());
							if (null != lcount) {
								index += lcount; 
							}
						}					
					} else {
						// 其他布局中的字段添加到该布局末尾
						addChildField(parent, child, childLayout, -1);
					}						
				}
			}
		}		
	}

	/**
	 * 添加子字段
	 * <p>
	 * 
	 * @param parent 父字段
	 * @param json 表单定义
	 * @param layout 布局名称
	 * @param index 位置 小于0为末尾添加
	 * @return 添加成功返回IFormField对象 失败返回null
	 * 
	 * @see addField()
	 */
	@Override
	public IFormField addChildField(IFormField parent, JSONObject json, String layout, int index) {
		if((null == parent) || (null == json)) {
			return null;
		}
		
		// The child passes through addField like any field, so it also appears in formFields and
		// in getResluts. It is then listed under the parent, whose list is created on its first
		// child.
		IFormField field = this.addField(json, layout, index);
		if (null == field) {
			return null;
		} else { 
			List<IFormField> childs;
			if(!this.childFields.containsKey(parent)) {
				childs = new ArrayList<IFormField>();
				this.childFields.put(parent, childs);
			} else {
				childs = this.childFields.get(parent);
			}
			childs.add(field);
		}
		
		return field;
	}
	
	//-- 删除子字段
	@Override
	public void removeChildFields(IFormField parent) {
		if((null == parent) || !this.childFields.containsKey(parent)) {
			return;
		}
		List<IFormField> childs = this.childFields.get(parent);
		int length = childs.size();
		IFormField child;
		// removeField first removes each child's own children, so nested trees are cleared
		// depth-first. Separator lines are children too and go here.
		for (int i = 0; i < length; i++) {
			child = childs.get(i);
			this.removeField(child);	
		}
		childs.clear();
		this.childFields.remove(parent);
		// Dropping the cached count makes the next addSeparateLine create fresh lines for this
		// parent.
		this.fieldSeparateLineCount.remove(parent.getName());
	}

	/**
	 * 根据字段名称获得表单字段
	 * @param name 字段名称
	 * @return 表单字段对象
	 */
	@Override
	public IFormField getField(String name) {
		return formFields.get(name);
	}
	
	/**
	 * 验证表单的有效性
	 * <p>
	 * @param ignoreHidden 验证过程中是否忽略不可见的表单控件 
	 * @return 验证失败返回失败表单字段 成功返回null
	 */
	@Override
	public IFormField validate(boolean ignoreHidden) {
		Set<java.util.Map.Entry<String, IFormField>> entrys = formFields.entrySet();
		for(java.util.Map.Entry<String, IFormField> entry : entrys) {
			IFormField field = entry.getValue();
			// With ignoreHidden, only fields whose visibility is VISIBLE are checked, so INVISIBLE
			// and GONE fields are skipped. The first failure in insertion order is returned.
			if ((ignoreHidden && (field.getVisibility() == View.VISIBLE)) || !ignoreHidden) { 
				if(!field.validate()) {
					return field;
				}
			}
		}
		return null;
	}

	/**
	 * 添加通用处理字段
	 * <p>
	 * 如存在同名字段时覆盖
	 * <p>
	 * @param field 字段定义
	 */
	@Override
	public void addCommonField(JSONObject field) {
		if(null == field) {
			return;
		}
		
		// Definitions without "name" are ignored. A replacement affects only later includes, not
		// fields already created.
		if (field.has("name")) {
			this.commonFields.put(field.optString("name"), field);
		}
	}

	@Override
	public void removeCommonField(String name) {
		if (null == name) {
			return;
		}
		commonFields.remove(name);
		
	}

	/**
	 * 删除表单中的字段
	 * @param field 指定需要删除的字段
	 */
	@Override
	public void removeField(IFormField field) {
		if (null == field) {
			return;
		}
		
		// Children go first so their views and listeners are removed while the parent is still
		// registered.
		this.removeChildFields(field);
		this.formFields.remove(field.getName());
		field.onRemoved();
		
		// Clearing the name lets the next focusable field with default focus claim it, once
		// setDefaultFocus is true again.
		if ((null != this.defaultFocusField) && this.defaultFocusField.equals(field.getName())) {
			this.defaultFocusField = "";
		}
		
		ViewGroup layout = this.getLayoutByLayoutName(field.getLayoutName());
		// This returns early when the field has no view or no container, so the steps below run
		// only for attached fields. Listeners are detached in either case.
		if ((null == field.getLayout()) || (null == layout)) { 
			this.fieldEventsManager.detachEventSource(field);
			this.dataLoaderManager.detachEventSource(field);
			return;
		} else {
			layout.removeView(field.getLayout());
		}
		
		// Dropping an ILayoutField's container means later definitions that name it fall back to
		// defaultLayout.
		if (field instanceof ILayoutField) {
			if (null != this.layoutMap) {
				this.layoutMap.remove(field.getName());
			}
		}
		
		this.fieldEventsManager.detachEventSource(field);
		this.dataLoaderManager.detachEventSource(field);
	}

	@Override
	public List<IFormField> getChildFields(String name) {
		// Returns the live child list, or a new empty list when the name or its children are
		// unknown, so callers never get null.
		List<IFormField> list = null;
		IFormField parent = this.formFields.get(name);
		if (null != parent) {
			list = this.childFields.get(parent);
		}
		if (null == list) {
			return new ArrayList<IFormField>();
		} else {
			return list;
		}
	}
	
	/**
	 * 重新设置默认焦点
	 * <p> 
	 */
	public void resumeDefaultFocus() {
		// Does nothing when defaultFocusField is empty or names a field that is gone.
		IFormField formField = this.formFields.get(this.defaultFocusField);
		if (null != formField) {
			formField.setFocus();
			this.setDefaultFocus = false;
		}
	}
	
	/**
	 * 获得数据加载器管理器
	 * @return 数据加载器管理器
	 */
	public DataLoaderManager getDataLoaderManager() {
		return this.dataLoaderManager;
	}
	
	/**
	 * 获得表单事件管理器
	 * @return 表单事件管理器
	 */
	public FormFieldEventsManager getFieldEventsManager() {
		return this.fieldEventsManager;
	}
	
	/**
	 * 删除所有字段
	 * <p>
	 */
	public void removeAllFields() {
		// No recursion is needed: children and separator lines were added through addField, so
		// they sit in formFields and are handled by this same pass.
		Set<java.util.Map.Entry<String, IFormField>> entrys = this.formFields.entrySet();
		for(java.util.Map.Entry<String, IFormField> entry : entrys) {
			IFormField field = entry.getValue();
			if (null == field) {
				continue;
			}
			
			ViewGroup layout = this.getLayoutByLayoutName(field.getLayoutName()); 
			if (null != layout) {
				layout.removeView(field.getLayout());
			}
			if (field instanceof ILayoutField) {
				if (null != this.layoutMap) {
					this.layoutMap.remove(field.getName());
				}
			}
			field.onRemoved();
			
			this.fieldEventsManager.detachEventSource(field);
			this.dataLoaderManager.detachEventSource(field);
		}
		// commonFields is cleared too, so includes stop resolving until definitions are added
		// again. layoutMap and defaultLayout are kept, so fields can still be added.
		this.fieldSeparateLineCount.clear();
		this.formFields.clear();
		this.childFields.clear();
		this.commonFields.clear();
		this.defaultFocusField = "";
	}

	/**
	 * 验证表单的有效性. 不忽略不可见字段
	 */
	public IFormField validate() {
		return validate(false);
	}
	
	/**
	 * 验证布局名
	 * <p>
	 * 如指定的名称不存在时返回默认容器
	 * <p>
	 * @param name 布局名
	 * @return 布局容器
	 */
	private ViewGroup getLayoutByLayoutName(String name) {
		ViewGroup vg = null;
		// Example: "footer" with no registered container gives the default container. The result
		// is null only when no map is set or the default name has no container.
		if(null != this.layoutMap && (null != name) && !"".equals(name)) {
			vg = this.layoutMap.get(name);
		}
		if ((null == vg) && (null != this.defaultLayout) && !"".equals(this.defaultLayout)) {
			vg = this.layoutMap.get(this.defaultLayout);
		}
		
		return vg;
	}

	/**
	 * 获得IncludeField
	 * <p>
	 * 当定义是引用已定义字段时返回对应的字段定义, 否则返回本身. 失败返回null
	 * <p>
	 * @param field 字段定义
	 * @return 字段定义
	 */
	private JSONObject getFieldByInclude(JSONObject field) {
		JSONObject fdef = null;
		// The result is null only when "include" names an unregistered common field; addField
		// then adds nothing.
		String fref = field.optString("include", null);
		if (null != fref) {
			if (null != this.commonFields) {
				fdef = this.commonFields.get(fref);
			}
		} else {
			fdef = field;
		}
		
		return fdef;
	}
	
	/**
	 * 在字段前后添加分割线
	 * <p>
	 * @param field 指定分割线的字段
	 * @param layout 分割线添加的布局
	 * @param index 分割线位置, 小于0为末尾添加
	 * @param config 字段配置
	 * @return 成功返回添加的分割线个数，失败返回0
	 */
	private int addSeparateLine(IFormField field, String layout, int index, JSONObject config ) {
		//--&& 同一个字段中 只允许添加一次
		int count = 0;
		// Separator lines have type "-" or "|" and never get lines of their own, which ends the
		// recursion. Each line is added through addChildField→addField, which calls back into this
		// method.
		if(null == field || null == config || null == field.getLayout()) {
			return count;
		}
		
		String ftype = field.getType();
		if ((null == ftype) || ftype.equals("-") || ftype.equals("|")) {
			return count;
		} else {
			// A cached count returns without adding lines, so each field gets one set until
			// removeChildFields clears the count.
			if(fieldSeparateLineCount.containsKey(field.getName())) {
				count = fieldSeparateLineCount.get(field.getName()).intValue();
			} else {
				// One JSONObject serves both lines; the second put overwrites its type. Values
				// other than "-" or "|", such as "none", add nothing.
				JSONObject json = new JSONObject();
				String type = config.optString("beforeLine", beforeLine);
				if (type.equals("-") || type.equals("|")) {
					try {
						json.put("type", type);
						json.put("layout", field.getLayoutName());
					} catch (JSONException e) {
						//--&& ignore
					}
					if(null != addChildField(field, json, layout, index)) {
						++count;
					}
				}
				type = config.optString("afterLine", afterLine);
				if (type.equals("-") || type.equals("|")) {
					try {
						json.put("type", type);
						json.put("layout", field.getLayoutName());
					} catch (JSONException e) {
						//--&& ignore
					}
					// Example: field at index 4 with a before line. The line goes to 4 and the
					// field shifts to 5, so the after line goes to 4 + 1 + 1 = 6. Without a before
					// line it goes to 5.
					if(null != addChildField(field, json, layout, index + count + 1)) {
						++count;
					}
				}
				// A count is cached only when positive, so a field with no lines re-reads its
				// config on each call.
				if(count > 0) {
					fieldSeparateLineCount.put(field.getName(), (long)count);
				}
			}
			
			
			return count;
		}

	}
}
