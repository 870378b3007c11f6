package paging

/**
 * 缓存列表的一页：page 从 1 开始。
 */
class CacheRange(val page: Int, val pageSize: Int, val isNewestFirst: Boolean)
