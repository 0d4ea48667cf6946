/*
 * Receives a string from JavaScript and forwards it to the registered JsListener, dropping null or
 * blank input. setJsListener must be called first, since any non-blank call uses the listener.
 */
package com.chinamobile.schebao.lakala.common;

public class JavaScriptHandler
{
	public static final String JSKEY = "fenvetixNative";
	private JsListener jsListener;
	
	public interface JsListener {
		void handleJsData(String params);
	}
	
	public void callAndroidMethod(final String params)
	{
		if (params != null && params.trim().length() != 0)
		{
			jsListener.handleJsData(params);
		}
	}
	
	public void setJsListener(JsListener jsListener)
	{
		this.jsListener = jsListener;
	}
	

}
