/*
 * Maps plain Java objects to SQLite rows by reflection. It reads the DataTable annotation on a
 * class for the table name, and the DataField annotation on each declared field for its column
 * name, Java type and key flags. Queries build one new instance per cursor row and copy matching
 * columns into annotated fields; inserts, updates and deletes go the other way, building
 * ContentValues or a where clause from field values. Every data method opens the helper's writable
 * database itself and closes it before returning, and all but createTableSQL are static
 * synchronized, so they serialize on the DaoUtil class lock.
 */
package com.newland.lqq;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newland.lqq.DataField.DataType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DaoUtil {
	/**
	 * 按指定标准查询多个数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param cls 指定表对应的所用的java类,传入参数为xxx.class形式
	 * @param sql 具体查询sql语句
	 * @return 查询到的数据集合
	 */
	static public synchronized <T extends List<Object>> T queryObjects(SQLiteOpenHelper mdbh,Class<?> cls, String sql) {
		// The unchecked cast hands back an ArrayList as whatever List type T the caller infers; it
		// stays empty when the class lacks DataTable, the sql fails the table check, or mdbh is
		// null.
		T objs = (T)new ArrayList<Object>();
		Class<?> cls1 = cls;			
		if(cls1.isAnnotationPresent(DataTable.class)) {			
			String tablename = cls1.getAnnotation(DataTable.class).tablename();
			// The table check is a plain substring test, so with tablename "user" a query on
			// "user_log" also passes; when it fails nothing is opened and the empty list comes
			// back.
			if (sql.contains(tablename) & mdbh!=null) {
				SQLiteDatabase db = mdbh.getWritableDatabase();
				Cursor cs = db.rawQuery(sql, null);			
				// The finally block closes the cursor and database even when reading a row throws
				// an exception not caught inside the loop.
				try {
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					while(!cs.isAfterLast()){
						Object objo;
						try {
							// Each row needs a fresh instance, which needs an accessible
							// no-argument constructor; if creation fails the exception is printed
							// and that row is left out of the result.
							objo = Class.forName(cls.getName()).newInstance();
							// Only fields declared on cls itself are filled; fields inherited from
							// a superclass are not visited.
							Field[] fs = cls1.getDeclaredFields();
							for (Field f: fs){
								if(f.isAnnotationPresent(DataField.class)) {
									f.setAccessible(true);
									DataField df = f.getAnnotation(DataField.class);							
									int index = cs.getColumnIndex(df.fname());
									// A column the query did not select gives index -1, so the
									// field keeps whatever its constructor set.
									if (index!=-1) {
										if (df.javatype() == DataType.INT ) {
											f.set(objo, cs.getInt(index));
										} else if (df.javatype() == DataType.DOUBLE) {
											f.set(objo, cs.getDouble(index));
										} else if (df.javatype() == DataType.STRING) {
											f.set(objo, cs.getString(index));
										} else if (df.javatype() == DataType.BOOLEAN) {
											// Booleans are read as text: a stored value whose
											// string form is "1" becomes true, and any other
											// value, including null, becomes false.
											f.set(objo, "1".equals(cs.getString(index)));
										}
									}								
								}
							}
							objs.add(objo);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						// Advancing sits outside the try so a row that failed to map is still
						// stepped past and the loop reaches the end.
						cs.moveToNext();
						
					}
					
				} 			
				} finally {
				cs.close();			
				db.close();				
				}
			}

		}
		return objs;		
	}
	
	/**
	 * 查询所有数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param cls 指定表对应的所用的java类,传入参数为xxx.class形式
	 * @return 查询到的数据集合
	 */
	static public synchronized <T extends List<Object>> T queryAllObjects(SQLiteOpenHelper mdbh,Class<?> cls) {
		T objs = (T)new ArrayList<Object>();
		Class<?> cls1 = cls;
		if(cls1.isAnnotationPresent(DataTable.class)) {
			String tablename = cls1.getAnnotation(DataTable.class).tablename();
			if (mdbh!=null) {
				SQLiteDatabase db = mdbh.getWritableDatabase();
				// Every column of the annotated table is selected, so each annotated field whose
				// fname matches a column gets filled, by the same per-field mapping as
				// queryObjects.
				Cursor cs = db.rawQuery("select * from "+tablename, null);			
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					while(!cs.isAfterLast()){
						Object objo;
						try {
							objo = Class.forName(cls.getName()).newInstance();
							Field[] fs = cls1.getDeclaredFields();
							for (Field f: fs){
								if(f.isAnnotationPresent(DataField.class)) {
									f.setAccessible(true);
									DataField df = f.getAnnotation(DataField.class);							
									int index = cs.getColumnIndex(df.fname());
									if (index!=-1) {
										if (df.javatype() == DataType.INT ) {
											f.set(objo, cs.getInt(index));
										} else if (df.javatype() == DataType.DOUBLE) {
											f.set(objo, cs.getDouble(index));
										} else if (df.javatype() == DataType.STRING) {
											f.set(objo, cs.getString(index));
										} else if (df.javatype() == DataType.BOOLEAN) {
											f.set(objo, "1".equals(cs.getString(index)));
										}
									}								
								}
							}
							objs.add(objo);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						cs.moveToNext();
						
					}
					
				} 			
				cs.close();			
				db.close();				
			}

		}
		return objs;		
	}
	
	
	/**
	 * 按指定条件查询唯一一个数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param cls 指定表对应的所用的java类,传入参数为xxx.class形式
	 * @param sql 具体查询sql语句
	 * @return 查询到的第一条数据，没有时为null
	 */
	static public synchronized Object querySingleObject(SQLiteOpenHelper mdbh,Class<?> cls, String sql) {
		
		Object objo=null;
		Class<?> cls1 = cls;
		if(cls1.isAnnotationPresent(DataTable.class)) {
			String tablename = cls1.getAnnotation(DataTable.class).tablename();
			// When the table check fails or mdbh is null, nothing is opened and null is returned.
			if (sql.contains(tablename) && mdbh!=null) {
				SQLiteDatabase db = mdbh.getWritableDatabase();
				Cursor cs = db.rawQuery(sql, null);			
				// Only the first row is mapped, so a query matching several rows returns just the
				// one the cursor puts first; null comes back for no rows or when instance creation
				// fails, while a failure after creation returns the partly filled object.
				if (cs.getCount() > 0) {
					cs.moveToFirst();					
					try {
						objo = Class.forName(cls.getName()).newInstance();
						Field[] fs = cls1.getDeclaredFields();
						for (Field f: fs){
							if(f.isAnnotationPresent(DataField.class)) {
								f.setAccessible(true);
								DataField df = f.getAnnotation(DataField.class);							
								int index = cs.getColumnIndex(df.fname());
								if (index!=-1) {
									if (df.javatype() == DataType.INT ) {
										f.set(objo, cs.getInt(index));
									} else if (df.javatype() == DataType.DOUBLE) {
										f.set(objo, cs.getDouble(index));
									} else if (df.javatype() == DataType.STRING) {
										f.set(objo, cs.getString(index));
									} else if (df.javatype() == DataType.BOOLEAN) {
										f.set(objo, "1".equals(cs.getString(index)));
									}
								}								
							}
						}
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					
				} 			
				cs.close();			
				db.close();				
			}

		}
		return objo;
	}
	
	
	/**
	 * 批量插入数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param objs 对应的某个表数据集合
	 */
	static public synchronized void insertObjects(SQLiteOpenHelper mdbh,List<Object> objs) {

		// Nothing happens for a null or empty list or a null helper; each element is mapped by its
		// own runtime class, so one call can insert into several tables, and elements whose class
		// lacks DataTable are passed over.
		if (objs!=null && objs.size()>0 && mdbh!=null) {
			SQLiteDatabase db = mdbh.getWritableDatabase();
			for (Object obj:objs) {
				Class<?> cls;
				try {
					cls = obj.getClass();
					String tablename = null;					
					if(cls.isAnnotationPresent(DataTable.class)) {
						tablename = cls.getAnnotation(DataTable.class).tablename();						
					} 
					if (tablename!=null) {
						Field[] fs = cls.getDeclaredFields();
						ContentValues cv = new ContentValues();
						for (Field f: fs){
							if(f.isAnnotationPresent(DataField.class)) {
								f.setAccessible(true);
								DataField df = f.getAnnotation(DataField.class);
								// Primary-key fields are left out so the table's autoincrement
								// column assigns them, and fields flagged other are never stored.
								if (df.primarykey() || df.other()) {
									continue;
								}
								// The casts rely on the field's runtime value matching javatype; a
								// field whose javatype is BYTE matches no branch and is not
								// written.
								if (df.javatype() == DataType.INT ) {
									cv.put(df.fname(), (Integer)f.get(obj));
								} else if (df.javatype() == DataType.DOUBLE) {
									cv.put(df.fname(), (Double)f.get(obj));
								} else if (df.javatype() == DataType.STRING) {
									cv.put(df.fname(), (String)f.get(obj));
								} else if (df.javatype() == DataType.BOOLEAN) {
									// ContentValues binds a Boolean as 1 or 0 in SQLite, which the
									// query methods read back, with "1" meaning true.
									cv.put(df.fname(), (Boolean)f.get(obj));
								}								
							}
						}
						// insert returns the new row id or -1 on failure; the result is not
						// checked, so one failed row does not stop the rest of the list.
						db.insert(tablename, null, cv);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
			}
			db.close();
		}
	}
	
	/**
	 * 插入单条数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param obj 某个表对应的数据实例
	 */
	static public synchronized void insertSingleObject(SQLiteOpenHelper mdbh, Object obj) {

		// Only the helper is null-checked here; a null obj throws NullPointerException at
		// getClass, which the catch blocks below do not handle.
		if (mdbh!=null) {
			SQLiteDatabase db = mdbh.getWritableDatabase();
			Class<?> cls;
			try {
				cls = obj.getClass();
				String tablename = null;					
				if(cls.isAnnotationPresent(DataTable.class)) {
					tablename = cls.getAnnotation(DataTable.class).tablename();						
				} 
				if (tablename!=null) {
					Field[] fs = cls.getDeclaredFields();
					ContentValues cv = new ContentValues();
					for (Field f: fs){
						if(f.isAnnotationPresent(DataField.class)) {
							f.setAccessible(true);
							DataField df = f.getAnnotation(DataField.class);
							if (df.primarykey()||df.other()) {
								continue;
							}	
							if (df.javatype() == DataType.INT ) {
								cv.put(df.fname(), (Integer)f.get(obj));
							} else if (df.javatype() == DataType.DOUBLE) {
								cv.put(df.fname(), (Double)f.get(obj));
							} else if (df.javatype() == DataType.STRING) {
								cv.put(df.fname(), (String)f.get(obj));
							} else if (df.javatype() == DataType.BOOLEAN) {
								cv.put(df.fname(), (Boolean)f.get(obj));
							}								
						}
					}
					db.insert(tablename, null, cv);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			db.close();
		}
	}
	
	/**
	 * 批量更新数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param objs 对应的某个表数据集合
	 */
	static public synchronized void updateObjects(SQLiteOpenHelper mdbh, List<Object> objs) throws NullPointerException{

		// Same guard as insertObjects: a null or empty list or null helper does nothing, and each
		// element picks its table from its own class.
		if (objs!=null && objs.size()>0 && mdbh!=null) {
			SQLiteDatabase db = mdbh.getWritableDatabase();
			for (Object obj: objs) {
				Class<?> cls;
				try {
					cls = obj.getClass();
					String tablename = null;					
					if(cls.isAnnotationPresent(DataTable.class)) {
						tablename = cls.getAnnotation(DataTable.class).tablename();						
					} 
					if (tablename!=null) {
						Field[] fs = cls.getDeclaredFields();
						ContentValues cv = new ContentValues();
						String where = null;
						for (Field f: fs){
							if(f.isAnnotationPresent(DataField.class)) {
								f.setAccessible(true);
								DataField df = f.getAnnotation(DataField.class);
								// The primary key becomes the where clause, so fname "id" with
								// value 5 gives "id=5"; it is kept out of cv so the key itself is
								// never changed, and its value is cast to Integer, so the key
								// field must hold an int.
								if (df.primarykey() && !df.other()) {
									where = df.fname() +"="+ (Integer)f.get(obj);
									continue;
								}
								if (df.other()) {
									continue;
								}								
								if (df.javatype() == DataType.INT ) {
									cv.put(df.fname(), (Integer)f.get(obj));
								} else if (df.javatype() == DataType.DOUBLE) {
									cv.put(df.fname(), (Double)f.get(obj));
								} else if (df.javatype() == DataType.STRING) {
									cv.put(df.fname(), (String)f.get(obj));
								} else if (df.javatype() == DataType.BOOLEAN) {
									cv.put(df.fname(), (Boolean)f.get(obj));
								}								
							}
						}
						// When no non-other primary-key field exists, where stays null and SQLite
						// applies the update to every row of the table.
						db.update(tablename, cv, where, null);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
			}
			db.close();
		}
		
	}
 
	/**
	 * 更新单条数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param obj 某个表对应的数据实例
	 */
	static public synchronized void updateSingleObject(SQLiteOpenHelper mdbh, Object obj) throws NullPointerException{

		if (mdbh!=null) {
			SQLiteDatabase db = mdbh.getWritableDatabase();
			Class<?> cls;
			try {
				cls = obj.getClass();
				String tablename = null;					
				if(cls.isAnnotationPresent(DataTable.class)) {
					tablename = cls.getAnnotation(DataTable.class).tablename();						
				} 
				if (tablename!=null) {
					Field[] fs = cls.getDeclaredFields();
					ContentValues cv = new ContentValues();
					String where = null;
					for (Field f: fs){
						if(f.isAnnotationPresent(DataField.class)) {
							f.setAccessible(true);
							DataField df = f.getAnnotation(DataField.class);
							if (df.primarykey() && !df.other()) {
								where = df.fname() +"="+ (Integer)f.get(obj);
								continue;
							}
							if (df.other()) {
								continue;
							}								
							if (df.javatype() == DataType.INT ) {
								cv.put(df.fname(), (Integer)f.get(obj));
							} else if (df.javatype() == DataType.DOUBLE) {
								cv.put(df.fname(), (Double)f.get(obj));
							} else if (df.javatype() == DataType.STRING) {
								cv.put(df.fname(), (String)f.get(obj));
							} else if (df.javatype() == DataType.BOOLEAN) {
								cv.put(df.fname(), (Boolean)f.get(obj));
							}								
						}
					}
					// As in updateObjects, a null where updates every row of the table.
					db.update(tablename, cv, where, null);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			db.close();
		}
	}
	
	
	/**
	 * 批量删除数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param objs 对应的某个表数据集合
	 */
	static public synchronized void deleteObjects(SQLiteOpenHelper mdbh, List<Object> objs) {

		if (objs!=null && objs.size()>0 && mdbh!=null) {
			SQLiteDatabase db = mdbh.getWritableDatabase();
			for (Object obj: objs) {
				Class<?> cls;
				try {
					cls = obj.getClass();
					String tablename = null;					
					if(cls.isAnnotationPresent(DataTable.class)) {
						tablename = cls.getAnnotation(DataTable.class).tablename();						
					} 
					if (tablename!=null) {
						Field[] fs = cls.getDeclaredFields();						
						String where = null;
						for (Field f: fs){
							if(f.isAnnotationPresent(DataField.class)) {
								f.setAccessible(true);
								DataField df = f.getAnnotation(DataField.class);
								// Only the primary key is needed to delete, so the scan stops at
								// the first non-other primary-key field.
								if (df.primarykey() && !df.other()) {
									where = df.fname() +"="+ (Integer)f.get(obj);
									break;
								}
							}
						}
						// With no key field found, where is null and delete removes every row of
						// the table.
						db.delete(tablename, where, null);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
			}
			db.close();
		}
		
	}
	
	/**
	 * 删除单条数据
	 * @param mdbh 以MSqliteDatabaseHelper实例提供数据库支持
	 * @param obj 某个表对应的数据实例
	 */
	static public synchronized void deleteSingleObject(SQLiteOpenHelper mdbh, Object obj) {

		if (mdbh!=null) {
			SQLiteDatabase db = mdbh.getWritableDatabase();
			Class<?> cls;
			try {
				cls = obj.getClass();
				String tablename = null;					
				if(cls.isAnnotationPresent(DataTable.class)) {
					tablename = cls.getAnnotation(DataTable.class).tablename();						
				} 
				if (tablename!=null) {
					Field[] fs = cls.getDeclaredFields();						
					String where = null;
					for (Field f: fs){
						if(f.isAnnotationPresent(DataField.class)) {
							f.setAccessible(true);
							DataField df = f.getAnnotation(DataField.class);
							if (df.primarykey() && !df.other()) {
								where = df.fname() +"="+ (Integer)f.get(obj);
								break;
							}
						}
					}
					// Same rule as deleteObjects: a null where deletes all rows.
					db.delete(tablename, where, null);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			db.close();
		}
		
	}
	
	
	
	/**
	 * 生成创建数据库表的SQL语句
	 * @param cls 指定表对应的所用的java类,传入参数为xxx.class形式
	 */
	static public String createTableSQL(Class<?> cls) {
		// Collects one "name type," fragment per stored column in declared-field order.
		StringBuffer sb = new StringBuffer();
		try {
			if(cls.isAnnotationPresent(DataTable.class)) {
				String tablename = cls.getAnnotation(DataTable.class).tablename();
				Field[] fs = cls.getDeclaredFields();
				for (Field f: fs){
					if(f.isAnnotationPresent(DataField.class)) {
						f.setAccessible(true);
						DataField df = f.getAnnotation(DataField.class);
						// Fields flagged other get no column, matching the write methods that skip
						// them.
						if (df.other()) {
							continue;
						}						
						// Only INT, STRING and BOOLEAN fields produce a column; an INT primary key
						// always becomes "integer primary key autoincrement" whatever its sqltype
						// says, which is what lets the insert methods leave it out.
						if (df.javatype() == DataType.INT ) {
							if (df.primarykey()) {
								sb.append(df.fname()+" integer primary key autoincrement,");
							} else {
								sb.append(df.fname()+" "+df.sqltype()+",");
							}
						} else if (df.javatype() == DataType.STRING) {
							sb.append(df.fname()+" "+df.sqltype()+",");
						} else if (df.javatype() == DataType.BOOLEAN) {
							sb.append(df.fname()+" bool,");
						}								
					}
				}
				// The trailing comma is trimmed, so "id integer primary key autoincrement,name
				// text," becomes "create table if not exists t (id integer primary key
				// autoincrement,name text)" for table t; with no columns substring(0, -1) throws,
				// is caught below, and null is returned.
				return "create table if not exists "+ tablename +" ("+sb.substring(0, sb.length()-1)+")";
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null is also the result when cls has no DataTable annotation.
		return null;
	}
}
