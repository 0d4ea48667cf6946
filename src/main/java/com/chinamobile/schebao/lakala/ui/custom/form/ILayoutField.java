package com.chinamobile.schebao.lakala.ui.custom.form;

/**
 * 表示此字段是布局字段，它的内容由不同的布局支持，
 */
public interface ILayoutField
{
}
