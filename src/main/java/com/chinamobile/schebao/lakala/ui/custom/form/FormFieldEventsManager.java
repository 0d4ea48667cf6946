/*
 * Acts as a relay between fields and application listeners. It registers itself as a watcher on
 * each attached field, and for every event it asks the inherited getListener() for the handler
 * tied to that field and forwards the call. Boolean events return false when no handler exists, so
 * the field's other watchers still run. Handlers can be added only through the
 * IFormFieldWatcher-typed overloads, because the Object-typed ones refuse.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.chinamobile.schebao.fenvetix.ui.custom.form.*;

/**
 * form fields事件管理器
 */
public class FormFieldEventsManager extends EventsManager implements IFormFieldWatcher {

	/**
	 * A null source returns false; otherwise this manager joins the field's watcher set.
	 */
	@Override
	public boolean attachEventSource(IFormField source) {
		boolean result;
		if(source == null){
			result = false;
		}else{
			source.addFieldListener(this);
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean detachEventSource(IFormField source) {
		boolean result;
		if(source != null){
			source.removeFieldListener(this);
			result = true;
		}else{
			result = false;
		}
		return result;
	}

	/**
	 * The Object-typed versions always refuse. A call whose argument is typed as IFormFieldWatcher
	 * selects the more specific overload below, while an argument typed as Object ends here and
	 * returns false.
	 */
	@Override
	public boolean setDefaultListener(Object listener) {
		return false;
	}
	
	@Override
	public boolean addTypeListener(String ClassName, Object listener) {
		return false;
	}

	@Override
	public boolean addFieldListener(String name, Object listener) {
		return false;
	}
	
	public boolean setDefaultListener(IFormFieldWatcher listener) {
		return super.setDefaultListener(listener);
	}
	
	public boolean addTypeListener(String ClassName, IFormFieldWatcher listener) {
		return super.addTypeListener(ClassName, listener);
	}

	public boolean addFieldListener(String name, IFormFieldWatcher listener) {
		return super.addFieldListener(name, listener);
	}

	@Override
	public void onValueChanged(IFormField field, String oldValue,String newValue) {
		// The cast relies on handlers being registered only through the typed overloads; a null
		// handler drops the event.
		IFormFieldWatcher listener = (IFormFieldWatcher) getListener(field);
		if(listener != null){
			listener.onValueChanged(field, oldValue, newValue);
		}
	}
	
	@Override
	public void onClick(IFormField field,View view){
		IFormFieldWatcher listener = (IFormFieldWatcher) getListener(field);
		if(listener != null){
			listener.onClick(field, view);
		}
	}
	
	@Override
	public boolean onTouch(IFormField field,View view,MotionEvent event){
		IFormFieldWatcher listener = (IFormFieldWatcher) getListener(field);
		if(listener != null){
			// Returns the handler's consumed flag; false lets FormField.raiseOnTouch go on to the
			// next watcher.
			return listener.onTouch(field, view, event);
		}
		return false;
	}
	
	@Override
	public void onFocusChange(IFormField field,View view,boolean hasFocus){
		IFormFieldWatcher listener = (IFormFieldWatcher) getListener(field);
		if(listener != null){
			listener.onFocusChange(field, view, hasFocus);
		}
	}
	
	@Override
	public boolean onLongClick(IFormField field,View view){
		IFormFieldWatcher listener = (IFormFieldWatcher) getListener(field);
		if(listener != null){
			return listener.onLongClick(field, view);
		}else{
			return false;
		}
	}
	
	@Override
	public boolean onKey(IFormField field,View view,int keyCode, KeyEvent event){
		IFormFieldWatcher listener = (IFormFieldWatcher) getListener(field);
		if(listener != null){
			return listener.onKey(field, view, keyCode, event);
		}else{
			return false;
		}
	}
}
