package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import java.io.Serializable;

/**
 * One label/value row of a transaction's confirm, bill or result list (shown by
 * VerticalListView).
 */
public class TransferInfoEntity implements Serializable {

	private static final long serialVersionUID = -2381604951137455810L;

	/** 左侧标签, e.g. "交易时间:" */
	private String name;
	/** 右侧内容 */
	private String value;
	/** 是否突出显示内容(金额等) */
	private boolean emphasis = false;
	/** 内容文字颜色, used only when hasValueColor is true */
	private int valueColor;
	private boolean hasValueColor = false;

	public TransferInfoEntity(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public TransferInfoEntity(String name, String value, boolean emphasis) {
		this(name, value);
		this.emphasis = emphasis;
	}

	public TransferInfoEntity(String name, String value, int valueColor) {
		this(name, value);
		this.valueColor = valueColor;
		this.hasValueColor = true;
	}

	public TransferInfoEntity(String name, String value, int valueColor,
			boolean emphasis) {
		this(name, value, valueColor);
		this.emphasis = emphasis;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isEmphasis() {
		return emphasis;
	}

	public int getValueColor() {
		return valueColor;
	}

	public boolean hasValueColor() {
		return hasValueColor;
	}
}
