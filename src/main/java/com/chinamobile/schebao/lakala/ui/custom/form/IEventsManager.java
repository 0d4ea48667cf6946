package com.chinamobile.schebao.lakala.ui.custom.form;

/**
 * 事件控制接口
 */
public interface IEventsManager
{
	/**
	 * 设置默认的事件方法对象
	 * 
	 * @param listener
	 *            事件方法对象
	 * @return 是否已经设置
	 */
	public boolean setDefaultListener(Object listener);
	
	/**
	 * 绑定支持事件的对象（例如：EditText、Button等）
	 * 
	 * @param field
	 *            字段对象
	 * @return
	 */
	public boolean attachEventSource(IFormField field);
	
	/**
	 * 解除支持事件的对象
	 * 
	 * @param field
	 *            字段对象
	 * @return
	 */
	public boolean detachEventSource(IFormField field);
	
	/**
	 * 添加处理某类型字段的事件方法对象
	 * 
	 * @param fieldType
	 *            字段类型
	 * @param listener
	 *            事件方法对象
	 * @return 是否已经添加
	 */
	public boolean addTypeListener(String fieldType, Object listener);
	
	/**
	 * 添加处理某个字段的事件方法对象
	 * 
	 * @param fieldName
	 *            字段名称
	 * @param listener
	 *            事件方法对象
	 * @return 是否已经添加
	 */
	public boolean addFieldListener(String fieldName, Object listener);
	
	/**
	 * 移除处理某类型字段的事件方法对象
	 * 
	 * @param fieldType
	 *            字段类型
	 */
	public void removeTypeListener(String fieldType);
	
	/**
	 * 移除处理某个字段的事件方法对象
	 * 
	 * @param fieldName
	 *            字段名称
	 */
	public void removeFieldListener(String fieldName);
	
	/**
	 * 移除所有事件方法对象
	 */
	public void removeAllFieldListener();
	/**
	 * 移除所有类型事件方法对象
	 */
	public void removeAllTypeListener();
}
