/*
 * Keeps listeners for form fields at three levels: by field name, by field type, and one default.
 * getListener resolves them in that order for a given field. Subclasses decide how fields are
 * attached and what a listener must be, since listeners are stored as plain Object.
 */
package com.chinamobile.schebao.fenvetix.ui.custom.form;

import com.chinamobile.schebao.lakala.ui.custom.form.*;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 事件管理器
 * <p>
 *
 */
public abstract class EventsManager implements IEventsManager {
	protected Set<IFormField> eventSource;			// 事件源
	protected Object defaultListener;				// 默认监听器
	protected Map<String, Object> typeListeners;	// 字段类型事件源
	protected Map<String, Object> nameListeners;	// 字段名称事件源
	
	public EventsManager() {
		this.eventSource = new HashSet<IFormField>();
		this.defaultListener = null;
		this.typeListeners = new HashMap<String, Object>();
		this.nameListeners = new HashMap<String, Object>();
	}
	
	@Override
	public boolean setDefaultListener(Object listener) {
		// Null is accepted and clears the default, so getListener can then return null.
		this.defaultListener = listener;
		return true;
	}

	@Override
	public boolean addTypeListener(String type, Object listener) {
		// A null or empty type, or a null listener, is rejected. Adding the same type again
		// replaces the earlier listener.
		if((null == type) || "".equals(type) || (null == listener)) {
			return false;
		}
		this.typeListeners.put(type, listener);
		
		return true;
	}

	@Override
	public void removeTypeListener(String type) {
		this.typeListeners.remove(type);
	}

	@Override
	public void removeAllTypeListener() {
		this.typeListeners.clear();
	}

	@Override
	public boolean addFieldListener(String field, Object listener) {
		if((null == field) || "".equals(field) || (null == listener)) {
			return false;
		}
		this.nameListeners.put(field, listener);
		
		return true;
	}

	@Override
	public void removeFieldListener(String field) {
		this.nameListeners.remove(field);
	}

	@Override
	public void removeAllFieldListener() {
		this.nameListeners.clear();
	}
	
	/**
	 * 获得字段的监听器
	 * <p>
	 * 1. 当存在指定名称的字段监听器, 优先使用该监听器. 否则
	 * <p> 
	 * 2. 当存在指定类型的监听器, 优先使用该监听器. 否则
	 * <p>
	 * 3. 使用默认监听器. 否则
	 * <p>
	 * 4. 返回为null. 
	 * @param field 字段
	 * @return 监听器
	 */
	protected Object getListener(IFormField field) {
		Object listener;
		// Presence of the key decides the level. Example: a field named "birth" of type
		// "datepicker", with listeners registered for both, uses the "birth" listener. The type
		// listener applies only when no name entry exists.
		if (this.nameListeners.containsKey(field.getName())) {
			listener = (this.nameListeners.get(field.getName()));
		} else if (this.typeListeners.containsKey(field.getType())) {
			listener = (this.typeListeners.get(field.getType()));
		} else {
			listener = this.defaultListener;
		}
		
		return listener;
	}
}
