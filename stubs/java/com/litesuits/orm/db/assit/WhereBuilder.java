// Stand-in for litesuits orm (com.litesuits.orm, not served by any registry):
// a WHERE clause (with ? placeholders and their values) on the table of a class.
package com.litesuits.orm.db.assit;

public class WhereBuilder {

    final Class<?> tableClass;
    String where;
    Object[] whereArgs;

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public WhereBuilder where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }
}
