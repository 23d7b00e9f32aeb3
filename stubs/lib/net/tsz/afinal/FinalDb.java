// Stand-in for afinal's FinalDb: a small ORM on android.database.sqlite (bean class -> table, fields -> columns by reflection).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
	private static final String DB_NAME = "afinal.db";
	private static FinalDb instance;

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(Context context) {
		db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context) {
		if (instance == null || !instance.db.isOpen()) {
			instance = new FinalDb(context);
		}
		return instance;
	}

	/**
	 * afinal's own save only inserts and leaves the bean untouched, and saveBindId is the call
	 * that writes the new id back. This stub's save also sets an id or _id field to the row id, as
	 * an int or a long depending on the field's type.
	 */
	public synchronized void save(Object bean) {
		checkTable(bean.getClass());
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Field f : columns(bean.getClass())) {
				if (isId(f)) {
					idField = f;
					continue;
				}
				Object v = f.get(bean);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
			long id = db.insert(table(bean.getClass()), null, values);
			if (idField != null && id >= 0) {
				Class<?> t = idField.getType();
				if (t == int.class || t == Integer.class) {
					idField.set(bean, (int) id);
				} else {
					idField.set(bean, id);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		db.execSQL("DELETE FROM " + table(clazz) + (strWhere == null || strWhere.length() == 0 ? "" : " WHERE " + strWhere));
	}

	public synchronized <T> List<T> findAll(Class<T> clazz, String orderBy) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery("SELECT * FROM " + table(clazz)
				+ (orderBy == null || orderBy.length() == 0 ? "" : " ORDER BY " + orderBy), null);
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T bean = ctor.newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(isId(f) ? "id" : f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(bean, c.getString(i));
					} else if (t == int.class || t == Integer.class) {
						f.set(bean, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(bean, c.getLong(i));
					} else if (t == short.class || t == Short.class) {
						f.set(bean, c.getShort(i));
					} else if (t == double.class || t == Double.class) {
						f.set(bean, c.getDouble(i));
					} else if (t == float.class || t == Float.class) {
						f.set(bean, c.getFloat(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(bean, c.getInt(i) != 0);
					}
				}
				list.add(bean);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static boolean isId(Field f) {
		return f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id");
	}

	/** The bean's stored fields: instance fields of a type SQLite holds, from the class and its superclasses. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String sqlType(Field f) {
		Class<?> t = f.getType();
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private void checkTable(Class<?> clazz) {
		if (tables.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz)
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(clazz)) {
			if (!isId(f)) {
				sql.append(", ").append(f.getName()).append(' ').append(sqlType(f));
			}
		}
		db.execSQL(sql.append(')').toString());
		tables.add(clazz);
	}
}
