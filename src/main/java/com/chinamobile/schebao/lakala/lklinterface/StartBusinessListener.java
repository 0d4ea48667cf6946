/*
 * Callback asking its implementer to start a business identified by a name string.
 */
package com.chinamobile.schebao.lakala.lklinterface;

public interface StartBusinessListener {
	public void startBusiness(String businessName);
}
