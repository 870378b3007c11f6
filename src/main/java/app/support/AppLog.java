package app.support;

import app.utils.LogUtil;

/**
 * 日志工具，调用与 {@link LogUtil} 相同。
 */
public class AppLog extends LogUtil {
}
