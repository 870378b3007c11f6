package collection;

import app.support.CollectionUtils;

/**
 * 列表判空工具，调用与 {@link CollectionUtils} 相同。
 */
public class ListUtils extends CollectionUtils {
}
