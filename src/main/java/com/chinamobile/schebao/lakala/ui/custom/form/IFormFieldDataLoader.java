package com.chinamobile.schebao.lakala.ui.custom.form;

import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义表单字段数据加载
 * 
 */
public interface IFormFieldDataLoader
{
	/**
	 * 
	 * 获得数据
	 * 
	 * @param field
	 *            字段对象
	 * @param config
	 *            配置
	 * @param dataName
	 *            数据名称
	 * @param fieldID
	 *            子字段更新的字段ID
	 * @param fieldValues
	 *            子字段更新的字段值，或做为请求WEB数据的参数。
	 * @return
	 */
	public Object loadData(IFormField field, JSONObject config, String dataName, String fieldID, Map<String, String> fieldValues);
}
