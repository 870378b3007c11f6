/*
 * Checks that ParamEncryptor encrypts m_param in place for user.php, so it decrypts back with
 * ParamEncryptor's key and IV but not with another key, leaves m_action untouched, and leaves the
 * m_param of common.php as it was.
 */
package app.network.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fz.network.params.VpRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.support.DesUtils;

@RunWith(RobolectricTestRunner.class)
public class ParamEncryptorTest {

    private static final String M_PARAM = "{\"api_token\":\"token-1\",\"goods_id\":\"42\"}";

    @Test
    public void encryptsMParamOfUserAndCartScriptsOnly() throws Exception {
        // Key and IV come from system properties; test values are filled in only when the run
        // supplies none, before the encryptor is obtained.
        if (System.getProperty("rosegal.des.key") == null) {
            System.setProperty("rosegal.des.key", "testKey8");
            System.setProperty("rosegal.des.iv", "testIv88");
        }
        ParamEncryptor encryptor = ParamEncryptor.getInstance();

        VpRequestParams params = new VpRequestParams();
        params.put("m_action", "cart.get_cart_info");
        params.put("m_param", M_PARAM);
        encryptor.encryptParams("user.php", params);
        String sent = (String) params.get("m_param");
        assertNotEquals(M_PARAM, sent);
        assertEquals(M_PARAM, DesUtils.decrypt(sent, ParamEncryptor.apiKey, ParamEncryptor.apiIv));
        assertEquals("cart.get_cart_info", params.get("m_action"));

        String withWrongKey;
        try {
            withWrongKey = DesUtils.decrypt(sent, "wrongKey", ParamEncryptor.apiIv);
        } catch (Exception e) {
            withWrongKey = null;
        }
        // A wrong key may throw or give other text; the catch turns a throw into null, and either
        // way the plain JSON must not come back.
        assertNotEquals(M_PARAM, withWrongKey);

        VpRequestParams common = new VpRequestParams();
        common.put("m_param", M_PARAM);
        encryptor.encryptParams("common.php", common);
        assertEquals(M_PARAM, common.get("m_param"));
    }
}
