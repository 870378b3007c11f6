/*
 * Wraps one LiteOrm database file as a shared instance and offers save, update, delete, query and
 * count on cached entity objects. getInstance builds the wrapper once, under a class lock, from
 * the first Context it receives, and ignores every later Context. A null object or class makes a
 * write a no-op and makes a read return null or zero. The where methods append "=?" to a single
 * column name and bind param to it.
 */
package app.cache;

import android.content.Context;
import android.util.Log;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import com.litesuits.orm.LiteOrm;

import java.util.List;

public class CacheManager {
    private static CacheManager instance;
    private LiteOrm database;
    private CacheManager(Context context){
        if (database == null){
            //创建默认数据库
            database = LiteOrm.newSingleInstance(context, "db_gla_cache.db");
        }
    }
    public static CacheManager getInstance(Context context){
        synchronized (CacheManager.class){
            if (instance == null){
                instance = new CacheManager(context);
            }
        }
        return instance;
    }
    public void delete(Object obj){
        if (obj == null){
            return;
        }
        database.delete(obj);
        Log.d("GlaDataPost_1.1.0","删除缓存数据成功！");
    }
    public <T> void deleteByWhere(Class<T> clz, String where, Object[] param) {
        // where must be a bare column name. For example, where="data_md_value" with param {"abc"}
        // deletes the rows whose data_md_value is abc. The log line prints even when no row
        // matched.
        database.delete(new WhereBuilder(clz).where(where + "=?", param));
        Log.d("GlaDataPost_1.1.0","删除缓存数据成功！");
    }
    public void save(Object obj){
        if (obj == null){
            return;
        }
        database.save(obj);
    }
    public<T> List<T> queryAll(Class<T> clz){
        if (clz == null){
            // Returns null rather than an empty list when clz is null, and queryByWhere does the
            // same, so callers must check for null.
            return null;
        }
        return database.query(clz);
    }
    public <T> List<T> queryByWhere(Class<T> clz, String where, Object[] param) {
        if (clz == null){
            return null;
        }
        // Same column-equals pattern as deleteByWhere, so a where that already contains an
        // operator produces invalid SQL.
        return database.query(new QueryBuilder<>(clz).where(where + "=?", param));
    }
    public <T> long count(Class<T> clz){
        if (clz == null){
            return 0;
        }
        return database.queryCount(clz);
    }
    public void update(Object obj){
        if (obj == null){
            return;
        }
        database.update(obj);
    }
}
