// Stand-in for LitePal's entry point over Android's SQLite: initialize, order(..).find(cls), delete(cls, id).
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        db = null;
        LitePalSupport.tables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        // The database name is fixed here, whereas LitePal takes it from the dbname in
        // litepal.xml.
        if (db == null) db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        return db;
    }

    public static FluentQuery order(String column) {
        return new FluentQuery(column);
    }

    public static int delete(Class<?> cls, long id) {
        return getDatabase().delete(LitePalSupport.table(cls), "id = ?", new String[]{String.valueOf(id)});
    }
}
