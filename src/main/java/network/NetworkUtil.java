package network;

import com.valvato.app.rosegal.util.NetworkUtils;

/**
 * 网络状态工具，调用与 {@link NetworkUtils} 相同。
 */
public class NetworkUtil extends NetworkUtils {
}
