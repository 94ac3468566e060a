package com.calrizo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.calrizo.CalrizoSDK;
import com.calrizo.LoopbackServer;
import com.calrizo.biz.utils.HashUtil;
import com.calrizo.core.request.callback.RequestCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    /** The private half of KeyEncryptor's key, as the ad server would hold it. */
    private static final String SERVER_PRIVATE_KEY = "MIIEuwIBADANBgkqhkiG9w0BAQEFAASCBKUwggShAgEAAoIBAQCRf86WutK8lBYhHFlgHRgAobw18IuYORuTFC82hl1Ve+vCzbkh7UiwnpWK3W0Usps0z1EOsMPE0JXj3pyyZiTckbGyvWNI48w4nXfrUQCZGXWbJ0/3MSarx/zXUe7UW8yfVMpa4YEW3QLsy/9Ycr1jai6ZnBVVu7MYr0H+TbQ/bZYTDKxk1iNFGIYi+nwhXIqsY9Du3GYszXs3cpgm078hyWYoewMjqCB3narCtspF0/LkUDWQb0nQt0g8/AGPa/pQWGxjs5+CO+xDW0PB+8MFPxVtGnB+jEfeqWkbSfyFtYRIlBQMjzEAuyO42rZ+TUDaNnX/eEc6iqm06T8ufH5xAgMBAAECgf9EyzPX+2gTLHF0y6f2fyBk1r6Gl8ATrpdlvfAUzQg+7Y4ArVm7ZistrHhIZX64f+T33eNqxBPMGv4ZSkgMkanGyvGZ8VyK5NTKb/8jOUlvGfqL7CqDAK+oHlwN8qSvA43cR9rliCSLtYk3LRJZCjyW+hLOeQjICyzC9G/fgsiWtCNJXr/LTiktqyK/lzA2PnJhmzW25Ld3lCdu0UtwJJwaP1Wa7xG4GMxPOzEkJldV2YZhXNfYZGbnK05DzYYY6CT0TWRW/JdtadBVceS1J33M7qGKjhwENZRs1dwiStl80U+LfBEwUiNnYOsaBZU8Y6xjVlJekNnDo0IW5to2otkCgYEAv7BS0QZDmaxmCKDlu3i1sB+OQtpEb1GFCi5K/JuC7aCMFaQGwB5ZCyd4ZRYSVd0PAaeFSZq+4iZoqGqa2Yoo1jUhEHGSr34YF/d+9xcRKrurybEog8vFzUTqqvW6yoeURoZKUDJ1u3gDp+AfzJXnis/dE/zLduaLWm1+6AmPRXkCgYEAwlBhIOd9ZQ87ebfjAhytkWgmhkOcE1nov0Pnw+Sg/4PVMoO15dCGH9JUrgS/olpxKumqSKq6BCp3EoW/Gk7ngoQyTwsl7f6qgFICxRMnghZy7EOdXAYVUpKFpwjzExYCpfKpDfMv8aqFRtZ6MVwpoE3UZpi5NulNx+F4Yw/NGrkCgYAqPEeDFsY+TeYNcKYtsGMX81v9DuqVPHj7zUdocTtf8EftXL7ABe/IrWGxpDNWB+cOjkKn/Rih66STtyl3VSG6UOqAHQYc9MOKRFYNS1/U8pTfU9GBeJyUpeKu2IXXqhfZki09jmCydbcYfiGDimQCCdrEVKbgA9wgiI+1wKV4wQKBgQCgPOCb3cnOOM13BmkxKK0JJ7X9KmvemVoRv9Gz/Sm3C+QYD/1EUr0IKM6j4k6Vd7ezB5Xg7skO/mXK5Hg/HapUOuexvyO8KzI3N2oJUk5WPGTw6KEvbeTPfvywTfUFXDU62+0FD/INe+0ECYIiijnZc9Uf9flmiuYVWp2IM1OUIQKBgDnEjoP1C6yK+jpDDul1/+BBwAvFhsn/a07nHM2UrFWlK0WIHvN5Ez0v050iMmp4anycSWrQLjeawd9iIcHJRyrYLxMmHDIh709XD5dZqVJ9WdQtUt5jGIoVvPRv8m++C5EqbUWUSyhjNfVy9HkHnSosyIgV0gkLzrG/aktVh8nM";

    private final List<String> answers = new ArrayList<>();
    private LoopbackServer server;
    private LoopbackServer.Hit hit;

    @Before
    public void setUp() throws Exception {
        CalrizoSDK.getInstance().init(RuntimeEnvironment.getApplication(), "app-1", null);
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Runs a request and reads it as the server would: key, signature, body. */
    private JSONObject send(Map<String, Object> params) throws Exception {
        Map<String, Object> extra = new HashMap<>();
        extra.put("b", 2);
        extra.put("a", "x");
        new RequestTask(server.url("/ad"), params, extra, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                answers.add(response);
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add("failure " + code);
            }
        }).run();
        assertEquals("[ok]", answers.toString());
        hit = server.hits.get(0);

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(SERVER_PRIVATE_KEY, Base64.DEFAULT))));
        byte[] key = rsa.doFinal(Base64.decode(hit.headers.getFirst("x-tm-st"), Base64.DEFAULT));
        assertEquals(32, key.length);

        String signed = "x-tm-once=" + hit.headers.getFirst("x-tm-once") + "&x-tm-sdk-appid=app-1&x-tm-sdk-version="
                + CalrizoSDK.getInstance().getSdkVersion() + "&x-tm-st=" + hit.headers.getFirst("x-tm-st")
                + "&x-tm-ts=" + hit.headers.getFirst("x-tm-ts") + "::a=x&b=2|" + hit.body;
        assertEquals(HashUtil.hash(signed).toUpperCase(), hit.headers.getFirst("x-tm-sign"));

        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return new JSONObject(new String(aes.doFinal(Base64.decode(hit.body, Base64.DEFAULT)), StandardCharsets.UTF_8));
    }

    @Test
    public void requestCarriesTheDeviceParametersEncryptedAndSigned() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("posId", "p1");
        JSONObject body = send(params);
        assertEquals("p1", body.getString("posId"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), body.getString("packageName"));
        assertTrue(body.has("screenWidth") && body.has("batteryPower") && body.has("cpuNumber"));
        assertFalse(hit.headers.getFirst("User-Agent").isEmpty());
    }

    @Test
    public void firstInitRequestCarriesOnlyTheMinimalParameters() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("initApiFirstRequest", true);
        JSONObject body = send(params);
        assertTrue(body.has("osVersion") && body.has("machine") && body.has("language"));
        assertFalse(body.has("screenWidth") || body.has("batteryPower") || body.has("cpuNumber"));
        assertEquals("", hit.headers.getFirst("User-Agent"));
    }
}
