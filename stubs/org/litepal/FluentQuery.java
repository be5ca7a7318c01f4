// Stand-in for LitePal's FluentQuery: the rows of an entity's table in the given order, as objects.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String orderBy;

    FluentQuery(String orderBy) {
        this.orderBy = orderBy;
    }

    public <T> List<T> find(Class<T> cls) {
        List<T> list = new ArrayList<>();
        try (Cursor c = LitePal.getDatabase().query(LitePalSupport.table(cls), null, null, null, null, null, orderBy)) {
            while (c.moveToNext()) list.add(LitePalSupport.read(c, cls));
        }
        return list;
    }
}
