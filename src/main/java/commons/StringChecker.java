package commons;

import com.valvato.app.rosegal.util.StringUtils;

/**
 * 字符串检查，调用与 {@link StringUtils} 相同。
 */
public class StringChecker extends StringUtils {
}
