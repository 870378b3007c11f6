package collection;

import app.support.CollectionUtils2;

/**
 * 列表判空工具，调用与 {@link CollectionUtils2} 相同。
 */
public class ListUtils extends CollectionUtils2 {
}
