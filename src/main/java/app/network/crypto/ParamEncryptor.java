/*
 * Encrypts the m_param request parameter for the user.php and cart.php endpoints with DesUtils,
 * using a key and IV fetched from native code when the singleton is first built.
 */
package app.network.crypto;

import app.support.DesUtils;

import com.fz.common.utils.ValueUtils;
import com.fz.network.params.VpRequestParams;
import com.valvato.app.rosegal.natives.EncryptionAndDecryption;
import app.utils.LogUtil;

import java.util.Map;

/**
 * 请求参数加密器
 *
 */
public class ParamEncryptor {

    /**
     * 需要加密的接口路径集合
     */
    private static final String[] ENCRYPTED_PATHS = new String[]{
            "user.php",
            "cart.php"
    };

    private static ParamEncryptor instance = null;

    /**
     * 加解密秘钥
     */
    public static String apiKey;

    /**
     * 加解密初始向量
     */
    public static String apiIv;

    /**
     * 是否启用加密
     */
    private boolean enabled = true;

    /**
     * Fills the public static key and IV, so they hold values only after getInstance has run once.
     */
    private ParamEncryptor() {
        apiKey = EncryptionAndDecryption.getRoseGalDESApiKey();
        apiIv = EncryptionAndDecryption.getRoseGalDESApiVI();
    }

    /**
     * Takes the lock on every call, not only the first.
     */
    public static ParamEncryptor getInstance() {
        synchronized (ParamEncryptor.class) {
            if (instance == null) {
                instance = new ParamEncryptor();
            }
        }
        return instance;
    }

    /**
     * 加密请求参数
     *
     * @param path
     * @param requestParams
     */
    public void encryptParams(String path, VpRequestParams requestParams) {
        // The path must equal an entry exactly, unlike the substring test in DecryptInterceptor,
        // and a null or empty m_param leaves the parameters unchanged. If encryption throws, the
        // original value is removed and put back as it was.
        Map param = requestParams.getUrlParams();

        // 过滤机制，判断请求路径是否在加密路径集合中
        if (enabled) {
            boolean needEncrypt = false;
            for (String item : ENCRYPTED_PATHS) {
                if (path.equals(item)) {
                    needEncrypt = true;
                    break;
                }
            }

            if (needEncrypt) {
                Object mParam = param.get("m_param");
                if (mParam == null || "".equals(mParam)) {
                    return;
                }
                try {
                    LogUtil.logInfo("请求参数加密前: " + mParam);
                    String encryptStr = DesUtils.encrypt(ValueUtils.toText(mParam), apiKey, apiIv);
                    mParam = encryptStr;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 先移除param
                requestParams.remove("m_param");
                // 再添加加密param
                requestParams.put("m_param", mParam);
            }
        }
    }

}
