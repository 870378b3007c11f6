package app.support;

/**
 * 集合判空工具，调用与 {@link CollectionUtils2} 相同。
 */
public class CollectionUtils extends CollectionUtils2 {
}
