/*
 * Turns a type string from the form config into a new field object. Matching ignores case, and
 * each call returns a fresh instance. It returns null for a null or empty type, an unknown type,
 * "|" and "chepailist", so callers must skip a null result.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import com.chinamobile.schebao.fenvetix.ui.custom.form.*;

/**
 * 控件工厂类
 */
public class FormFieldFactory {
	/**
	 * Type names from the config are compared case-insensitively, so "Text" and "TEXT" both
	 * produce a TextField.
	 */
	public final static String FIELD_TYPE_COMMON = "common";
	public final static String FIELD_TYPE_LINEAR_LAYOUT = "linearLayout";
	public final static String FIELD_TYPE_LIST = "list";
	public final static String FIELD_TYPE_EDIT_TEXT = "text";
	public final static String FIELD_TYPE_LABEL = "label";
	public final static String FIELD_TYPE_HIDDEN = "hidden";
	/**
	 * Single-character type names: "-" makes a horizontal line, while "|" is recognised but yields
	 * no field.
	 */
	public final static String FIELD_TYPE_HORIZONTAL_LINE = "-";
	public final static String FIELD_TYPE_VERTICAL_LINE = "|";
	public final static String FIELD_TYPE_BARCODE = "barcode";
	public final static String FIELD_TYPE_DATEPICKER = "datepicker";
	public final static String FIELD_TYPE_BUTTON = "button";
	public final static String FIELD_TYPE_RADIOGROUP = "radiogroup";
	public final static String FIELD_TYPE_CHEPAILIST = "chepailist";
	public final static String FIELD_TYPE_TRAFFUCAREA = "trafficarea";
	public final static String FIELD_TYPE_TITLE_LABEL = "titlelabel";

	/**
	 * 获取控件
	 * @param form 容器
	 * @param type 类型
	 * @return IFormField 控件
	 */
	public static IFormField getField(ICustomForm form,String type){
		IFormField field = null;
		// A null or empty type skips every branch and returns null.
		if(type != null && (!"".equals(type))){
			  if(FIELD_TYPE_LIST.equalsIgnoreCase(type)){
				  field = new ListField();
			  }else if(FIELD_TYPE_EDIT_TEXT.equalsIgnoreCase(type)){
					//编辑控件
				  field = new TextField();
			  }else if(FIELD_TYPE_HIDDEN.equalsIgnoreCase(type)){
					//隐藏的Field
				  field = new HiddenField();
			}else if(FIELD_TYPE_LABEL.equalsIgnoreCase(type)){
					//标签
				  field = new LabelField();
			}else if(FIELD_TYPE_HORIZONTAL_LINE.equalsIgnoreCase(type)){
				//水平线
				  field = new HorizontalLineField();
			}else if(FIELD_TYPE_VERTICAL_LINE.equalsIgnoreCase(type)){
				//垂直线不创建控件
			}else if(FIELD_TYPE_LINEAR_LAYOUT.equalsIgnoreCase(type)){
				  field = new LinearLayoutField();
			}else if(FIELD_TYPE_BUTTON.equalsIgnoreCase(type)){
				  field = new ButtonField();
			}else if(FIELD_TYPE_COMMON.equalsIgnoreCase(type)){
				  field = new CommonField();
			}else if(FIELD_TYPE_BARCODE.equalsIgnoreCase(type)){
				  field = new BarcodeField();
			}else if(FIELD_TYPE_CHEPAILIST.equalsIgnoreCase(type)){
				  //不创建控件
			}else if(FIELD_TYPE_DATEPICKER.equalsIgnoreCase(type)){
				  field = new DatePickerField();
			}else if(FIELD_TYPE_RADIOGROUP.equalsIgnoreCase(type)){
				  field = new RadiogroupField();
			}else if(FIELD_TYPE_TRAFFUCAREA.equalsIgnoreCase(type)){
				  field = new TrafficAreaListField();
			}else if(FIELD_TYPE_TITLE_LABEL.equalsIgnoreCase(type)){
				  field = new TitleLabelField();
			}
		}
		
		// Null for an unknown or deliberately skipped type.
		return field;
	}

}
