/*
 * Names the SQLite table a class maps to, kept at runtime for reflection; DaoUtil passes over any
 * class without it.
 */
package com.newland.lqq;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataTable {
	// 表名
	String tablename();
}
