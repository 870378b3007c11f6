/*
 * LiteOrm entity for table tb_gla_cache. It holds one cached payload string, its save time, and a
 * valid flag that defaults to false. dataMdValue is marked unique, so no two rows may share it.
 */
package app.cache;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table(value = "tb_gla_cache")
public class CacheRecord {
    @Column(value = "cache_data")
    public String cacheData;
    @Default("false")
    public boolean valid;
    @Unique
    @Column(value = "data_md_value")
    public String dataMdValue;
    @Column(value = "save_time")
    public String saveTime;

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
