package com.chinamobile.schebao.lakala.ui.custom;

import android.view.View;

/**
 * 带点击处理的交易页面基类，子类实现 onClick。
 */
public abstract class SubBaseTranActivity extends BaseTranActivity implements View.OnClickListener {
}
