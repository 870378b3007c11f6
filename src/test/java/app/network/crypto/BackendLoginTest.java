/*
 * Runs a registration and two log-ins over real HTTP against a BackendServer started once for the
 * class, with DecryptInterceptor turning each answer back into JSON. The registration's m_param is
 * encrypted through ParamEncryptor and the log-ins' through RequestParam.putDes, so both client
 * paths must produce payloads the server accepts.
 */
package app.network.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.fz.network.params.VpRequestParams;
import com.valvato.app.rosegal.remote.config.RequestParam;

import backend.BackendServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registers and logs in against the backend stand-in with the app's own encryption: the register
 * call's m_param goes through ParamEncryptor (as AppApi.postRequest sends it), the log-in's through
 * RequestParam.putDes (as LoginViewModel sends it); the encrypted user.php answers come back
 * through DecryptInterceptor.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendLoginTest {

    /**
     * Shared by every test of the class; started before them and stopped after.
     */
    private static BackendServer server;
    private static OkHttpClient client;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
        // The interceptor runs before the body is read below, so postUser parses plain JSON.
        client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private static JSONObject postUser(RequestBody body) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/user.php").post(body).build();
        // try-with-resources closes the response and its connection even if parsing the JSON
        // fails.
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static JSONObject signIn(String email, String password) throws Exception {
        RequestParam params = new RequestParam();
        params.put("m_action", "v3_2.user.app_sign");
        // The credentials JSON is encrypted as one value, while m_action stays plain.
        params.putDes("m_param", new JSONObject().put("email", email).put("password", password).toString());
        return postUser(params.createRequestBody());
    }

    @Test
    public void registeredUserLogsInAndWrongPasswordIsRefused() throws Exception {
        VpRequestParams register = new VpRequestParams();
        String account = new JSONObject().put("email", "ann@example.com").put("password", "secret1").put("nickName", "Ann").toString();
        register.put("m_action", "v5_2.user.app_register");
        register.put("m_param", account);
        ParamEncryptor.getInstance().encryptParams("user.php", register);
        // Proves encryption changed the value before it is sent.
        assertNotEquals(account, register.get("m_param"));
        JSONObject registered = postUser(register.createRequestBody());
        assertEquals(0, registered.getInt("status"));
        // is_reg is 1 on a fresh account and 0 on the later log-in, so the flag tells a new
        // registration from a returning user.
        assertEquals(1, registered.getInt("is_reg"));

        JSONObject refused = signIn("ann@example.com", "secret2");
        // A wrong password gives status 2 and no data object at all.
        assertEquals(2, refused.getInt("status"));
        assertFalse(refused.has("data"));

        JSONObject signed = signIn("ann@example.com", "secret1");
        assertEquals(0, signed.getInt("status"));
        assertEquals(0, signed.getInt("is_reg"));
        JSONObject user = signed.getJSONObject("data");
        assertEquals(registered.getJSONObject("data").getString("user_id"), user.getString("user_id"));
        // The same user id comes back from both answers, but each call issues its own api_token.
        assertNotEquals(registered.getJSONObject("data").getString("api_token"), user.getString("api_token"));
    }
}
