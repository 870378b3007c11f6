// Stand-in for litesuits orm (com.litesuits.orm, not served by any registry): stores plain objects
// in an SQLite database of the app, one table per class (@Table, else the class name), one column
// per field (@Column, else the field name; @Default, @Unique). A row is identified by its @Unique
// columns (by all columns when there are none). Values always go as bound parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {

    private final SQLiteDatabase database;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private LiteOrm(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (creating if needed) the database file of the given name in the app's database dir. */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Inserts the object, replacing the row with the same @Unique values. Returns the row id. */
    public synchronized long save(Object entity) {
        ensureTable(entity.getClass());
        return database.insertWithOnConflict(tableName(entity.getClass()), null, values(entity),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes the object's fields to the row that has its @Unique values. */
    public synchronized int update(Object entity) {
        ensureTable(entity.getClass());
        List<Object> args = new ArrayList<>();
        String where = keyWhere(entity, args);
        return database.update(tableName(entity.getClass()), values(entity), where, strings(args.toArray()));
    }

    /** Deletes the row that has the object's @Unique values. */
    public synchronized int delete(Object entity) {
        ensureTable(entity.getClass());
        List<Object> args = new ArrayList<>();
        String where = keyWhere(entity, args);
        return database.delete(tableName(entity.getClass()), where, strings(args.toArray()));
    }

    public synchronized int delete(WhereBuilder where) {
        ensureTable(where.getTableClass());
        return database.delete(tableName(where.getTableClass()), where.getWhere(), strings(where.getWhereArgs()));
    }

    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> claxx = builder.getQueryClass();
        ensureTable(claxx);
        WhereBuilder where = builder.getWhereBuilder();
        ArrayList<T> result = new ArrayList<>();
        try (Cursor cursor = database.query(tableName(claxx), null, where.getWhere(),
                strings(where.getWhereArgs()), null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(read(claxx, cursor));
            }
        }
        return result;
    }

    public synchronized long queryCount(Class<?> claxx) {
        ensureTable(claxx);
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + quote(tableName(claxx)), null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    // ---- mapping ----

    private static String tableName(Class<?> claxx) {
        Table table = claxx.getAnnotation(Table.class);
        return table != null ? table.value() : claxx.getSimpleName();
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.value() : field.getName();
    }

    private static List<Field> fields(Class<?> claxx) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields of any type not listed in sqlType, such as Date or other Serializable
                // objects, are skipped entirely here, so they are never stored or read back; the
                // library stores such values as well.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private void ensureTable(Class<?> claxx) {
        if (createdTables.contains(claxx)) {
            return;
        }
        // The table is only created if it does not exist, so a field added to a class later never
        // becomes a column of an existing table; the library adds missing columns to the table
        // instead.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(claxx))).append(" (");
        List<Field> fields = fields(claxx);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
            if (field.isAnnotationPresent(Unique.class)) {
                sql.append(" UNIQUE");
            }
            Default value = field.getAnnotation(Default.class);
            if (value != null) {
                sql.append(" DEFAULT ").append(defaultLiteral(field.getType(), value.value()));
            }
        }
        database.execSQL(sql.append(')').toString());
        createdTables.add(claxx);
    }

    private static String defaultLiteral(Class<?> type, String value) {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value) ? "1" : "0";
        }
        if ("TEXT".equals(sqlType(type))) {
            return "'" + value.replace("'", "''") + "'";
        }
        return Double.valueOf(value).toString();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            String column = columnName(field);
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Character) {
                values.put(column, value.toString());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else if (value instanceof Number) {
                if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    /** "a=? AND b=?" over the @Unique columns (all columns without any), values into args. */
    private static String keyWhere(Object entity, List<Object> args) {
        List<Field> fields = fields(entity.getClass());
        List<Field> keys = new ArrayList<>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(Unique.class)) {
                keys.add(field);
            }
        }
        // Without any @Unique field, every stored column is part of the match, so after any field
        // changes, update and delete find no row; the library identifies an entity's row by its
        // @PrimaryKey field.
        if (keys.isEmpty()) {
            keys = fields;
        }
        StringBuilder where = new StringBuilder();
        for (Field field : keys) {
            Object value = get(field, entity);
            where.append(where.length() == 0 ? "" : " AND ").append(quote(columnName(field)));
            if (value == null) {
                where.append(" IS NULL");
            } else {
                where.append("=?");
                args.add(value);
            }
        }
        return where.toString();
    }

    private static String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            result[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return result;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T read(Class<T> claxx, Cursor cursor) {
        try {
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : fields(claxx)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value;
                if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == char.class || type == Character.class) {
                    String s = cursor.getString(index);
                    value = s.isEmpty() ? null : s.charAt(0);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getLong(index) != 0;
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == short.class || type == Short.class) {
                    value = cursor.getShort(index);
                } else if (type == byte.class || type == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else {
                    value = cursor.getBlob(index);
                }
                if (value != null) {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + claxx.getName(), e);
        }
    }
}
