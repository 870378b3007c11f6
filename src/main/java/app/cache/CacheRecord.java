package app.cache;

import ia.c_2;
import ia.e_2;
import ia.j_2;
import ia.l_2;

/**
 * The table name comes from this annotation; CacheManager stores and queries rows through the
 * class.
 */
@j_2(value = "tb_gla_cache")
public class CacheRecord {
    @c_2(value = "cache_data")
    public String cacheData;
    @e_2("false")
    public boolean valid;
    @l_2
    @c_2(value = "data_md_value")
    public String dataMdValue;
    @c_2(value = "save_time")
    public String saveTime;

    /**
     * This only changes the field in memory; call CacheManager.update to store it.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
