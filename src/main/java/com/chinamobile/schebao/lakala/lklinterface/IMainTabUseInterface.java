/*
 * Declares one no-argument hook, afterMatchSwipe, for tab pages to implement.
 */
package com.chinamobile.schebao.lakala.lklinterface;

/**
 *有些tab活动页面需要感应到Home主页面的一些动作
 */
public interface IMainTabUseInterface {
	public void afterMatchSwipe();
}
