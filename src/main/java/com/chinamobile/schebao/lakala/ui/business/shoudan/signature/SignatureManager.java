/*
 * Process-wide holder for the current transaction's signature bitmap. getInstance creates the
 * single instance lazily under the class lock, and callers read or replace showPic directly.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.signature;

import android.graphics.Bitmap;

/**
 * 保存当前交易的签名图片，供结果页显示。
 */
public class SignatureManager {

	private static SignatureManager instance;

	/** 要显示的签名图片，没有签名时为null */
	public Bitmap showPic;

	private SignatureManager() {
	}

	public static synchronized SignatureManager getInstance() {
		if (instance == null) {
			instance = new SignatureManager();
		}
		return instance;
	}
}
