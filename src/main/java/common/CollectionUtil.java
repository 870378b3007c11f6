package common;

import app.support.CollectionUtils;

/**
 * 集合判空工具，调用与 {@link CollectionUtils} 相同。
 */
public class CollectionUtil extends CollectionUtils {
}
