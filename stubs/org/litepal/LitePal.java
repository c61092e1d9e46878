// Stand-in for LitePal: stores LitePalSupport objects in SQLite, one table per class, one column per field.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LitePal {

    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // The database name and version are fixed here, and onUpgrade does nothing, so a table
        // keeps the columns it was first made with. LitePal itself reads the name and version from
        // assets/litepal.xml and alters its tables when that version rises.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made per class on first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Saves all objects in one transaction. A field named "id" is the key, so an object saved
     * again replaces its row.
     */
    public static synchronized <T extends LitePalSupport> boolean saveAll(Collection<T> objects) {
        if (objects.isEmpty()) {
            return true;
        }
        Class<?> type = objects.iterator().next().getClass();
        SQLiteDatabase db = database(type);
        db.beginTransaction();
        try {
            for (T object : objects) {
                ContentValues values = new ContentValues();
                for (Field field : fields(type)) {
                    Object value = field.get(object);
                    if (value instanceof Boolean) {
                        values.put(field.getName(), (Boolean) value ? 1 : 0);
                    } else {
                        values.put(field.getName(), value != null ? value.toString() : null);
                    }
                }
                if (db.insertWithOnConflict(table(type), null, values, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
    }

    public static synchronized <T extends LitePalSupport> List<T> findAll(Class<T> type) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = database(type).query(table(type), null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                T object = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column >= 0 && !cursor.isNull(column)) {
                        field.set(object, read(cursor, column, field.getType()));
                    }
                }
                result.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static Object read(Cursor cursor, int column, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(column);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(column);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(column) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(column);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(column);
        }
        return cursor.getString(column);
    }

    private static SQLiteDatabase database(Class<?> type) {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder columns = new StringBuilder();
        for (Field field : fields(type)) {
            Class<?> kind = field.getType();
            boolean number = kind.isPrimitive() || Number.class.isAssignableFrom(kind) || kind == Boolean.class;
            boolean real = kind == double.class || kind == float.class || kind == Double.class || kind == Float.class;
            columns.append(columns.length() > 0 ? ", " : "").append(field.getName())
                    .append(real ? " REAL" : number ? " INTEGER" : " TEXT")
                    .append(field.getName().equals("id") ? " PRIMARY KEY" : "");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table(type) + " (" + columns + ")");
        return db;
    }

    private static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    /** The stored fields: instance fields of strings, numbers and booleans, up to LitePalSupport. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> kind = field.getType();
                int modifiers = field.getModifiers();
                // Only primitive, String, Number and Boolean fields are kept. LitePal also stores
                // java.util.Date fields, which this stub skips, so they come back unset from
                // findAll.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && (kind.isPrimitive() || kind == String.class || Number.class.isAssignableFrom(kind) || kind == Boolean.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
