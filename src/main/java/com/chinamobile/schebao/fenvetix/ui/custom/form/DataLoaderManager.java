package com.chinamobile.schebao.fenvetix.ui.custom.form;

import com.chinamobile.schebao.lakala.ui.custom.form.*;

import java.util.Map;

import org.json.JSONObject;

/**
 * 数据加载器管理器
 * <p>
 *
 */
public class DataLoaderManager extends EventsManager implements IFormFieldDataLoader {
	
	@Override
	public boolean attachEventSource(IFormField source) {
		// Only FormField instances can hold a loader; other IFormField implementations are
		// refused.
		if((null != source) && (source instanceof FormField)) {
			((FormField)source).setDataLoader(this);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean detachEventSource(IFormField source) {
		if(null != source) {
			((FormField)source).setDataLoader(null);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The Object overloads always return false, so only typed IFormFieldDataLoader listeners can
	 * be registered. The typed methods below call the base class directly.
	 */
	@Override //--&& 统一使用setDefaultListener(listener)设置加载器
	public boolean setDefaultListener(Object listener) {
		return false;
	}

	@Override //--&& 统一使用addTypeListener(name, listener)设置加载器
	public boolean addTypeListener(String name, Object listener) {
		return false;
	}

	@Override //--&& 统一使用addFieldListener(name, listener)设置加载器
	public boolean addFieldListener(String name, Object listener) {
		return false;
	}
	
	/**
	 * 设置默认数据加载器
	 * <p>
	 * 当存在某个指定类型的加载器时, 使用类型加载器进行加载.
	 * 当类型加载器不存时, 使用默认加载器进行加载.
	 * @param listener 数据加载器
	 * @return 是否设置成功
	 */
	public boolean setDefaultListener(IFormFieldDataLoader listener) {
		return super.setDefaultListener(listener);
	}

	/**
	 * 增加类型数据加载器
	 * <p>
	 * 当存在某个指定名称的字段加载器时, 使用字段加载器进行加载. 
	 * 当字段加载器不存时, 优先使用类型加载器进行加载.
	 * @param name 类型名称
	 * @param listener 数据加载器
	 * @return 是否设置成功
	 */
	public boolean addTypeListener(String name, IFormFieldDataLoader listener) {
		return super.addTypeListener(name, listener);
	}

	/**
	 * 增加字段数据加载器
	 * <p>
	 * 当存在某个指定名称的字段加载器时, 使用字段加载器进行加载. 
	 * 当字段加载器不存时, 优先使用类型加载器进行加载.
	 * @param name 字段名称
	 * @param listener 数据加载器
	 * @return 是否设置成功
	 */
	public boolean addFieldListener(String name, IFormFieldDataLoader listener) {
		return super.addFieldListener(name, listener);
	}
	
	@Override
	public Object loadData(IFormField field, JSONObject fields, String key,
			String url, Map<String, String> params) {
		// The loader is looked up by field name, then type, then the default. If none is found,
		// this returns null without loading.
		IFormFieldDataLoader loader = (IFormFieldDataLoader)this.getListener(field);
		if (null != loader) {
			return loader.loadData(field, fields, key, url, params);
		}
		return null;
	}

}
