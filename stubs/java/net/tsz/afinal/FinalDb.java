/*
 * Stand-in for the afinal library's net.tsz.afinal.FinalDb (the library is not in any registry):
 * one SQLite database, a table per class (its simple name), the public non-static String and
 * int/long fields as columns, the field "id" the autoincrement key. Tables are made on first use.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

	static final String DB_NAME = "afinal.db";

	SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context ctx) {
		return new FinalDb(ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
	}

	/** Inserts the object and sets its id to the new row's key. */
	public void save(Object entity) {
		try {
			ContentValues values = new ContentValues();
			for (Field f : columns(entity.getClass())) {
				Object value = f.get(entity);
				if (f.getName().equals("id")) {
					continue;
				} else if (value == null) {
					values.putNull(f.getName());
				} else if (f.getType() == String.class) {
					values.put(f.getName(), (String) value);
				} else {
					values.put(f.getName(), ((Number) value).longValue());
				}
			}
			long id = db.insertOrThrow(table(entity.getClass()), null, values);
			Field idField = entity.getClass().getField("id");
			if (idField.getType() == long.class || idField.getType() == Long.class) {
				idField.set(entity, id);
			} else {
				idField.set(entity, (int) id);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Deletes the row with the object's id. */
	public void delete(Object entity) {
		try {
			Object id = entity.getClass().getField("id").get(entity);
			db.delete(table(entity.getClass()), "id = ?", new String[] { String.valueOf(id) });
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** where is an SQL condition on the columns (the field names), null for all rows. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, where, null, null, null, "id");
		try {
			List<Field> fields = columns(clazz);
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndexOrThrow(f.getName());
					Class<?> type = f.getType();
					if (c.isNull(i)) {
						if (!type.isPrimitive()) {
							f.set(entity, null);
						}
					} else if (type == String.class) {
						f.set(entity, c.getString(i));
					} else if (type == long.class || type == Long.class) {
						f.set(entity, c.getLong(i));
					} else {
						f.set(entity, c.getInt(i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** The table of clazz, made when missing. */
	private String table(Class<?> clazz) {
		String name = clazz.getSimpleName();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(clazz)) {
			if (!f.getName().equals("id")) {
				sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			}
		}
		db.execSQL(sql.append(")").toString());
		return name;
	}

	/** Public non-static fields of the types kept: String, int, long (and their wrappers). */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getFields()) {
			Class<?> t = f.getType();
			if (!Modifier.isStatic(f.getModifiers()) && (t == String.class || t == int.class || t == Integer.class
					|| t == long.class || t == Long.class)) {
				list.add(f);
			}
		}
		return list;
	}
}
