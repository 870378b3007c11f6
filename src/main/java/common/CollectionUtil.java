package common;

import app.support.CollectionUtils2;

/**
 * 集合判空工具，调用与 {@link CollectionUtils2} 相同。
 */
public class CollectionUtil extends CollectionUtils2 {
}
