/*
 * The first parameter identifies the request source and comes with the result code and the
 * returned Intent.
 */
package com.chinamobile.schebao.lakala.lklinterface;

import android.content.Intent;

/**
 * Tab启动下级Activity后结果回调
 * 
 */
public interface OnTabActivityResultListener {
	public void onTabActivityResult(int requestSource, int resultCode, Intent data);
}
