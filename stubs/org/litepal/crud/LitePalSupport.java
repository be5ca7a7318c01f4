// Stand-in for LitePal's LitePalSupport: maps a subclass's fields (String, numbers, boolean, Date) to a table named after
// the class, `id` being the auto-assigned key; save() inserts, or updates the row already saved.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePalSupport {
    public static final Set<String> tables = new HashSet<>();
    protected long baseObjId;

    /**
     * LitePal's save() catches failures and returns false, but here only a failed insert gives
     * false and a reflection error throws; the row is also picked by an id field, and an update
     * matching no row falls back to insert.
     */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : fields(getClass())) {
                if (f.getName().equals("id")) idField = f;
                else put(values, f.getName(), f.get(this));
            }
            long id = idField != null && idField.get(this) != null ? ((Number) idField.get(this)).longValue() : baseObjId;
            String table = table(getClass());
            if (id > 0 && LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) return true;
            id = LitePal.getDatabase().insert(table, null, values);
            if (id == -1) return false;
            baseObjId = id;
            if (idField != null) idField.set(this, idField.getType() == int.class || idField.getType() == Integer.class ? (Object) (int) id : (Object) id);
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v instanceof Date) values.put(key, ((Date) v).getTime());
        else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
        else if (v instanceof Number) values.put(key, ((Number) v).longValue());
        else if (v instanceof String) values.put(key, (String) v);
        else values.putNull(key);
    }

    /** The mapped fields of an entity class: its own and its parents' down to LitePalSupport, of the supported types. */
    static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Fields of short, byte, char or byte[] type are skipped here, though LitePal maps
                // them.
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class || t == Boolean.class || t == Date.class) return "INTEGER";
        return null;
    }

    /** The table of an entity class, made on first use. */
    public static synchronized String table(Class<?> cls) {
        String name = cls.getSimpleName().toLowerCase();
        // The table is made on first use rather than from litepal.xml's mapping list, and an
        // existing table never gains new columns.
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(cls)) {
                if (!f.getName().equals("id")) sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            LitePal.getDatabase().execSQL(sql.append(")").toString());
        }
        return name;
    }

    /** One row of the cursor as an object of the entity class. */
    public static <T> T read(Cursor c, Class<T> cls) {
        try {
            java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T obj = constructor.newInstance();
            ((LitePalSupport) obj).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
            for (Field f : fields(cls)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(obj, c.getString(i));
                else if (t == Date.class) f.set(obj, new Date(c.getLong(i)));
                else if (t == boolean.class || t == Boolean.class) f.set(obj, c.getLong(i) != 0);
                else if (t == int.class || t == Integer.class) f.set(obj, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(obj, c.getLong(i));
                else if (t == float.class || t == Float.class) f.set(obj, c.getFloat(i));
                else f.set(obj, c.getDouble(i));
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
