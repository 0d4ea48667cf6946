package com.chinamobile.schebao.lakala.ui.custom.form;

/**
 * 字段设置与值是否关联接口
 */
public interface IConditionField
{
	/**
	 * 当字段设置时触发事件
	 * 
	 * @param sender
	 *            触发此事件的字段对象
	 */
	public void onConditionChanged(IFormField sender);
}
