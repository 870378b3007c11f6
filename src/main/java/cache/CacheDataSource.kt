/*
 * Cache store backed by the CacheManageDao instance for the context, with the passed CacheDataInfo
 * used as the filter for queries and deletes. Sorted reads use the _timestamp column, so the
 * oldest rows come first unless a page asks for descending order. When getInstance yields null,
 * queries return null, and count and delete return 0.
 */
package cache

import android.content.Context
import entity.CacheDataInfo
import entity.CacheRange
import fz.cache.db.CacheManageDao
import storage.CacheSource

/**
 * 缓存存储
 */
class CacheDataSource(private val context: Context) : CacheSource {

    // 依次删除默认类型及类型 1、2 的缓存
    override fun clearAll(): Boolean {
        // One instance is reused, and only its type changes between the deletes.
        var info = CacheDataInfo()
        CacheManageDao.getInstance(context)?.deleteAll(info)

        info.type = 1
        CacheManageDao.getInstance(context)?.deleteAll(info)

        info.type = 2
        CacheManageDao.getInstance(context)?.deleteAll(info)

        return false
    }

    override fun queryOne(dataInfo: CacheDataInfo?): CacheDataInfo? {
        return CacheManageDao.getInstance(context)?.queryOnlyOne(dataInfo)
    }


    override fun queryAll(dataInfo: CacheDataInfo?): MutableList<CacheDataInfo>? {
        return CacheManageDao.getInstance(context)?.query(dataInfo, "_timestamp ASC", null, null)
    }

    // 取出最早的一条并将其删除
    override fun pollOldest(dataInfo: CacheDataInfo?): CacheDataInfo? {
        val cacheDataInfoList  = CacheManageDao.getInstance(context)?.query(dataInfo, "_timestamp ASC", "1", null)
        if (cacheDataInfoList?.isNotEmpty() == true) {
            // The fetched row is used as the delete filter and then returned to the caller.
            CacheManageDao.getInstance(context)?.deleteAll(cacheDataInfoList[0])
            return cacheDataInfoList[0]
        }
        return null
    }

    override fun count(dataInfo: CacheDataInfo?): Int {
        if (dataInfo == null) {
            return 0
        }
        return CacheManageDao.getInstance(context)?.getCount(dataInfo) ?: 0
    }

    @Throws(Exception::class)
    override fun save(dataInfo: CacheDataInfo?): Boolean {
        // Exceptions from saveOrUpdate reach the caller; otherwise the method returns true.
        CacheManageDao.getInstance(context)?.saveOrUpdate(dataInfo)
        return true
    }

    override fun delete(dataInfo: CacheDataInfo?): Int {
        return CacheManageDao.getInstance(context)?.deleteAll(dataInfo) ?: 0
    }

    override fun queryPage(dataInfo: CacheDataInfo?, range: CacheRange): MutableList<CacheDataInfo>? {
        val order = "_timestamp" +
                if (range.descending) " DESC " else " ASC "
        // "偏移量,数量"
        val limit = (range.page * range.pageSize).toString() + "," + range.pageSize
        // Pages are zero-based: page 2 with pageSize 20 gives the limit 40,20, which skips 40
        // rows.
        return CacheManageDao.getInstance(context)?.query(dataInfo, order, limit, null)
    }

}
