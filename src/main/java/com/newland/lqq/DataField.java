/*
 * Marks a field as a table column for DaoUtil, kept at runtime so reflection can read it; javatype
 * chooses the cursor getter and ContentValues put, and primarykey keys updates and deletes.
 */
package com.newland.lqq;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataField {
	
	public enum DataType {
		INT,STRING,DOUBLE,BOOLEAN,BYTE
	}
	// 列名
	String fname();
	// 列java类型
	DataType javatype();
	// 是否主键
	boolean primarykey() default false;
	// 是否为不存入数据库表的字段，一般为扩展字段或者临时字段
	boolean other() default false;
	// 列的数据库SQL类型
	String sqltype();
	// 类型申明
	String declare();
}
