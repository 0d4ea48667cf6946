package com.chinamobile.schebao.lakala.ui.custom;

/**
 * 交易页面基类：下一步、提交交易、打开下一步页面的默认实现为空，由子类重写。
 */
public class BaseTranActivity extends BaseActivity {

	/**
	 * 下一步
	 */
	protected void nextStep() {
	}

	/**
	 * 提交交易
	 */
	protected void tranSubmit() {
	}

	/**
	 * 打开下一步页面
	 */
	protected void startNextStepActivity() {
	}
}
