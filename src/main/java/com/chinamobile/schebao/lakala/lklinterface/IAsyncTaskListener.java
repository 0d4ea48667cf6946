/*
 * Callbacks around an asynchronous service call: before it runs, with its ResultForService result,
 * or on an exception.
 */
package com.chinamobile.schebao.lakala.lklinterface;

import com.chinamobile.schebao.lakala.datadefine.ResultForService;

public interface IAsyncTaskListener {
	public void onPreExecute();
	public void onPostExecute(ResultForService result);
	public void onException(Exception e);
}
