/*
 * Receives activity results forwarded by the main page, with request code, result code and Intent.
 */
package com.chinamobile.schebao.lakala.lklinterface;

import android.content.Intent;

public interface IMainPageActivityResult {
	void onMainPageActivityResult(int requestCode, int resultCode, Intent data);
}
