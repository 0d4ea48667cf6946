package com.chinamobile.schebao.lakala.ui.custom.form;

import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form built from a text definition plus a map of default values. It is laid out into one
 * container or into several containers keyed by string. Fields are reached by key through
 * getFields and getField. Child fields are grouped under a parent ID and can be added or removed
 * as a set. getResluts returns the current values as a string map.
 */
public interface ICustomForm
{
	/**
	 * 初始化表单
	 * 
	 * @param layout
	 *            加载布局的父容器
	 * @param formText
	 *            表单定义（字符串格式）
	 * @param formData
	 *            表单数据（默认值）
	 * @return 初始化结果
	 */
	public boolean initialize(ViewGroup layout, String formText, Map<String, String> formData);
	
	/**
	 * 初始化表单
	 * 
	 * @param layouts
	 *            加载布局的父容器
	 * @param formText
	 *            表单定义（字符串格式）
	 * @param formData
	 *            表单数据（默认值）
	 * @return 初始化结果
	 */
	public boolean initialize(Map<String, ViewGroup> layouts, String formText, Map<String, String> formData);
	
	/**
	 * 增加通用型字段
	 * 
	 * @param fieldConfig
	 *            字段配置信息
	 */
	abstract public void addCommonField(JSONObject fieldConfig);
	
	/**
	 * 移除通用型字段
	 * 
	 * @param fieldName
	 */
	abstract public void removeCommonField(String fieldName);
	
	/**
	 * 增加字段
	 * 
	 * @param fieldConfig
	 *            字段配置信息
	 * @param fieldParentID
	 *            字段父ID
	 * @param fieldPosition
	 *            字段索引
	 * @return 新增的字段
	 */
	abstract public IFormField addField(JSONObject fieldConfig, String fieldParentID, int fieldPosition);
	
	/**
	 * 增加字段
	 * 
	 * @param parent
	 *            父字段
	 * @param fieldConfig
	 *            子字段配置信息
	 * @param fieldDataKey
	 *            字段数据ID
	 * @param fieldPosition
	 *            字段索引
	 * @return 新增的字段
	 */
	abstract public IFormField addChildField(IFormField parent, JSONObject fieldConfig, String fieldDataKey, int fieldPosition);
	
	/**
	 * 移除字段
	 * 
	 * @param field
	 *            字段
	 */
	abstract public void removeField(IFormField field);
	
	/**
	 * 获取表单上的所有字段
	 * 
	 * @return 字段数组
	 */
	abstract public Map<String, IFormField> getFields();
	
	/**
	 * 通过关键字获取字段
	 * 
	 * @param key
	 *            字段关键字
	 * @return 字段
	 */
	abstract public IFormField getField(String key);
	
	/**
	 * 获取父字段的所有子字段
	 * 
	 * @param parentID
	 *            父字段ID
	 * @return 子字段
	 */
	abstract public List<IFormField> getChildFields(String parentID);
	
	/**
	 * 移除所有子字段
	 * 
	 * @param parent
	 *            父字段
	 */
	abstract public void removeChildFields(IFormField parent);
	
	/**
	 * 增加所有子字段
	 * 
	 * @param parent
	 *            父字段
	 * @param childConfigs
	 *            子字段集合（JSONArray）
	 */
	abstract public void addChildFields(IFormField parent, JSONArray childConfigs);
	
	/**
	 * 启动对字段的验证动作
	 * 
	 * @param raiseError
	 *            是否触发验证错误事件
	 * @return 字段
	 */
	abstract public IFormField validate(boolean raiseError);
	
	/**
	 * 获取当前表单的结果
	 * 
	 * @return 结果（Map<String, String>）
	 */
	abstract public Map<String, String> getResluts();

}
