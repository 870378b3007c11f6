package com.valvato.app.rosegal.util;

import app.utils.LogUtil;

/**
 * 日志工具，调用与 {@link LogUtil} 相同。
 */
public class LogUtil2 extends LogUtil {
}
