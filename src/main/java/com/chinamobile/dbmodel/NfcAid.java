/*
 * Maps one row of the aid table, which MyDBHelper.onCreate creates from these annotations: an
 * integer aid_id primary key plus the AID value, a card name and a remark, each with a getter and
 * setter.
 */
package com.chinamobile.dbmodel;

import com.newland.lqq.DataField;
import com.newland.lqq.DataTable;

@DataTable(tablename = "aid")
public class NfcAid {

	/**
	 * Field and column share the name aid_id, the table's only primary-key column; the blank line
	 * below does not detach the annotation from the field.
	 */
	@DataField(sqltype = "", fname = "aid_id", declare = "索引", javatype = DataField.DataType.INT, primarykey = true, other = false)

	private int aid_id;

	@DataField(sqltype = "varchar2(50)", fname = "aid_value", declare = "aid号", javatype = DataField.DataType.STRING, primarykey = false, other = false)
	private String aid_value;

	@DataField(sqltype = "varchar2(50)", fname = "name", declare = "卡的名称", javatype = DataField.DataType.STRING, primarykey = false, other = false)
	private String name;

	@DataField(sqltype = "text", fname = "remark", declare = "特征", javatype = DataField.DataType.STRING, primarykey = false, other = false)
	private String remark;

	public int getAid_id() {
		return aid_id;
	}

	public void setAid_id(int aid_id) {
		this.aid_id = aid_id;
	}

	public String getAid_value() {
		return aid_value;
	}

	public void setAid_value(String aid_value) {
		this.aid_value = aid_value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
