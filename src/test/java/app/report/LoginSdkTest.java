/*
 * Robolectric tests for a one-key login and reporting layer that posts its results as JSON. setUp
 * starts a loopback HTTP server on a free port and points the login.server system property at it.
 * Each request body is parsed and queued, and next takes the oldest one within five seconds, so a
 * test reads posts in the order they were sent. The tests feed carrier pre-fetch results, operator
 * tokens and reports into the classes, then check both the posted codes and what was stored
 * through AuthUtils. Operator tokens are checked by decrypting them with the key derivation that
 * payload rebuilds.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.auth.core.util.AuthUtils;
import app.sdk.core.store.LocalStore;

@RunWith(RobolectricTestRunner.class)
public class LoginSdkTest {
    /**
     * Filled on the server's handler thread and drained by the test thread, hence a blocking
     * queue.
     */
    private final BlockingQueue<JSONObject> posted = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 answers 200 with an empty body. The reply is sent before parsing, so
            // the sender gets its answer even when the body is not JSON.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            try {
                posted.add(new JSONObject(body));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        // Port 0 above lets the system choose a port; it is read back here so that the code under
        // test posts to this server.
        System.setProperty("login.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private JSONObject next() throws InterruptedException {
        // Returns null when nothing arrives within 5 s. Elsewhere, poll without a timeout checks
        // that nothing was sent.
        return posted.poll(5, TimeUnit.SECONDS);
    }

    private void preFetch(String result) {
        // Hands a raw carrier result string straight to the listener; the remaining arguments are
        // the same on every call.
        new CuccPreResultListener(new AuthResultHandler(context), "tag", 1, SystemClock.uptimeMillis(), 1L, 2L).onResult(result);
    }

    @Test
    public void cuccPreFetchStoresTheNumberAndReports1022() throws Exception {
        preFetch("{\"resultCode\":0,\"resultMsg\":\"ok\",\"resultData\":{\"mobile\":\"138****0000\",\"accessCode\":\"ac1\"}}");

        assertEquals(1022, next().getInt("code"));
        assertEquals("138****0000", AuthUtils.getString(context, "cucc_fakeMobile", null));
        assertEquals("ac1", AuthUtils.getString(context, "cucc_accessCode", null));
        long expiry = AuthUtils.getLong(context, "timeend", 0);
        // The expiry must be about 30 minutes ahead (1,800,000 ms after now), with 10 s of slack
        // for the test's own run time.
        assertTrue(Math.abs(expiry - (System.currentTimeMillis() + 1800_000L)) < 10_000);
    }

    @Test
    public void cuccPreFetchFailuresReport1023OrOnBadJson1014() throws Exception {
        preFetch("{\"resultCode\":0,\"resultMsg\":\"ok\",\"resultData\":{\"mobile\":\"138\"}}");
        JSONObject missingCode = next();
        assertEquals(1023, missingCode.getInt("code"));
        // A success code without an accessCode still counts as failure 1023, which reports the
        // carrier's resultCode 0 as innerCode.
        assertEquals("0", missingCode.getString("innerCode"));

        preFetch("{\"resultCode\":1201,\"resultMsg\":\"no sim\"}");
        JSONObject sdkError = next();
        assertEquals(1023, sdkError.getInt("code"));
        assertEquals("1201", sdkError.getString("innerCode"));
        assertEquals("no sim", sdkError.getString("innerMsg"));

        preFetch("not json");
        assertEquals(1014, next().getInt("code"));
        // Unparsable input reports 1014 and leaves no number stored.
        assertNull(AuthUtils.getString(context, "cucc_fakeMobile", null));
    }

    private OperatorAuthHelper helper(String cipherSource) {
        // The helper is a shared instance, so each call overwrites its context and cipherSource
        // before dispatching.
        OperatorAuthHelper helper = OperatorAuthHelper.getInstance();
        helper.context = context;
        helper.cipherSource = cipherSource;
        return helper;
    }

    /**
     * Rebuilds the AES key from the hash of cipherSource: its first 16 characters form the key and
     * the rest the IV, which CBC requires to be 16 bytes. The ciphertext follows the first '-' of
     * the token and is URL-safe Base64 without padding or line breaks, which is why tokens hold no
     * '=', '+' or '/'.
     */
    private JSONObject payload(String token, String cipherSource) throws Exception {
        String material = AuthUtils.hash(cipherSource);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(material.substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(material.substring(16).getBytes()));
        String cipherText = token.substring(token.indexOf('-') + 1);
        return new JSONObject(new String(cipher.doFinal(Base64.decode(cipherText, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)), StandardCharsets.UTF_8));
    }

    @Test
    public void operatorTokenIsEncryptedSentAs1000AndClosesTheOneKeyScreen() throws Exception {
        ShanYanOneKeyActivity screen = Robolectric.buildActivity(ShanYanOneKeyActivity.class).setup().get();
        // This device id must appear as dd inside the encrypted payload.
        AuthUtils.putString(context, "DID", "did1");

        helper("secret").dispatchByOperator("CUCC", "opToken", "auth1", true, 1L, 2L);

        JSONObject sent = next();
        assertEquals(1000, sent.getInt("code"));
        String token = new JSONObject(sent.getString("result")).getString("token");
        // For CUCC with the flag true and no woSwitch set, the token starts with A4- and its
        // payload has no nlt field.
        assertTrue(token, token.startsWith("A4-"));
        assertFalse(token.contains("=") || token.contains("+") || token.contains("/"));
        JSONObject payload = payload(token, "secret");
        assertEquals("opToken", payload.getString("tk"));
        assertEquals("did1", payload.getString("dd"));
        assertFalse(payload.has("nlt"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void operatorFlagsByWoSwitchAndAccountFlagAndShortMaterialFails() throws Exception {
        // woSwitch is written straight into the login_sdk preferences. Set to 0, it gives the CUCC
        // token the A2- prefix and an nlt of 1.
        context.getSharedPreferences("login_sdk", 0).edit().putInt("woSwitch", 0).apply();
        helper("secret").dispatchByOperator("CUCC", "t", "a", false, 1L, 2L);
        String cuccToken = new JSONObject(next().getString("result")).getString("token");
        assertTrue(cuccToken.startsWith("A2-"));
        assertEquals("1", payload(cuccToken, "secret").getString("nlt"));

        // With accountFlag 1, the CMCC token prefix becomes A3 followed by the stored appId, here
        // A3ab-.
        AuthUtils.putString(context, "accountFlag", "1");
        AuthUtils.putString(context, "appId", "ab");
        helper("secret").dispatchByOperator("CMCC", "t", "a", false, 1L, 2L);
        assertTrue(new JSONObject(next().getString("result")).getString("token").startsWith("A3ab-"));

        // With an empty cipherSource, the dispatch posts failure code 1014 with type 3 instead of
        // a token.
        helper("").dispatchByOperator("CMCC", "t", "a", false, 1L, 2L);
        JSONObject failure = next();
        assertEquals(1014, failure.getInt("code"));
        assertEquals(3, failure.getInt("type"));
    }

    /**
     * Every report built here has state 1; its type and subtype feed the signature checked below.
     */
    private ReportParams report(String type, String subType) {
        ReportParams params = new ReportParams();
        params.reportType = type;
        params.reportSubType = subType;
        params.state = "1";
        return params;
    }

    @Test
    public void reportIsSignedOverTheDeviceFactsAndSentAtOnceWithPeriodZero() throws Exception {
        // A period of 0 makes the task send the report at once instead of storing it.
        AuthUtils.putLong(context, "reportFlag", 0);
        ReportManager manager = new ReportManager(context);
        ReportParams params = report("1", "2");

        new ReportTask(manager, params, false).run();

        JSONObject sent = next();
        JSONObject device = sent.getJSONObject("device");
        assertEquals(device.getString("did"), AuthUtils.getString(context, "DID", null));
        // The signature is a hash over the device id, then imei, SIM operator and network type
        // from the sent device block, then the report fields. Fields left unset enter the hash as
        // the text null.
        assertEquals(AuthUtils.hash(params.deviceId + device.optString("imei") + device.optString("simOperator")
                + device.optString("networkType") + "2" + "12" + "null" + "null" + "null" + "null"), params.signature);
        assertEquals(0, manager.localStore.getReportCount());
    }

    @Test
    public void reportPeriodDropsStoresOrUploadsInPages() throws Exception {
        ReportManager manager = new ReportManager(context);
        // A negative period drops the report, so nothing is stored.
        AuthUtils.putLong(context, "reportFlag", -1);
        new ReportTask(manager, report("1", "2"), false).run();
        assertEquals(0, new LocalStore(context).getReportCount());

        AuthUtils.putLong(context, "reportFlag", 600);
        // With a period of 600 the report is stored and not posted, which poll without a timeout
        // confirms immediately.
        AuthUtils.putLong(context, "reportCount", 1);
        new ReportTask(manager, report("1", "2"), false).run();
        assertEquals(1, manager.localStore.getReportCount());
        assertNull(posted.poll());

        long windowStart = AuthUtils.getLong(context, "reportTimestart", 0);
        // Lets the clock move on, so the new window start can compare greater than the one saved
        // before.
        SystemClock.sleep(5);
        // This report triggers the upload: the stored type-1 report goes out in one post and the
        // new type-4 report in a second, leaving the store empty.
        new ReportTask(manager, report("4", "4"), false).run();
        JSONArray first = next().getJSONArray("reports");
        JSONArray second = next().getJSONArray("reports");
        assertEquals(1, first.length());
        assertEquals("1", first.getJSONObject(0).getString("reportType"));
        assertEquals("4", second.getJSONObject(0).getString("reportType"));
        assertEquals(0, manager.localStore.getReportCount());
        assertTrue(AuthUtils.getLong(context, "reportTimestart", 0) > windowStart);
    }
}
