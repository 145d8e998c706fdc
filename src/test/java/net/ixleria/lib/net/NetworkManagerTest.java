/*
 * Runs NetworkManager against an in-process HttpServer on a free local port. Its /api context
 * records each request and answers with mReply. POST bodies and GET raw queries go into mBodies,
 * and the recorder listener turns callbacks into strings in mEvents. Each request waits in
 * awaitEvent for a new event, idling the main looper so that callbacks posted there can run.
 */
package net.ixleria.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.vclass.http.APIProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private HttpServer mServer;
    private final List<String> mBodies = new ArrayList<>();
    /**
     * Default reply with code 0. Tests that need a different branch replace it before sending.
     */
    private String mReply = "{\"code\":0,\"message\":\"\"}";
    private final List<String> mEvents = new ArrayList<>();
    private NetworkManager mManager;
    private String mUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and mUrl reads that port back once the server
        // has started.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/api", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // GET arguments arrive in the query string, while POST arguments arrive in the body.
            mBodies.add("GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery() : body);
            byte[] out = mReply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api";
        Context context = RuntimeEnvironment.getApplication();
        // VClassApp.onCreate has already initialised it with APIProtocol's app id and key.
        mManager = NetworkManager.getInstance(context);
    }

    @After
    public void tearDown() {
        // A delay of 0 means the stop does not wait for open exchanges.
        mServer.stop(0);
        mManager.recycle();
    }

    /**
     * Progress callbacks are ignored, so entries come only from outcome callbacks.
     */
    private JSONInterpret recorder() {
        return new JSONInterpret() {
            public void interpret(String data) { mEvents.add("interpret " + data); }
            public void networkException(NetworkException e) { mEvents.add("error"); }
            public void launchProgress() { }
            public void cancelProgress() { }
            public void noNetwork() { mEvents.add("noNetwork"); }
            public void sidInvalid() { mEvents.add("sidInvalid"); }
        };
    }

    private void post(Map<String, String> args) throws InterruptedException {
        int before = mEvents.size();
        mManager.asyncPostRequest(mUrl, args, null, recorder());
        awaitEvent(before);
    }

    /**
     * Polls every 10 ms for up to 500 rounds, about 5 s, and stops as soon as the event count
     * moves past before. On a timeout it simply returns and leaves the failure to the assertions.
     */
    private void awaitEvent(int before) throws InterruptedException {
        for (int i = 0; i < 500 && mEvents.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Requires the body to end with &authenticate= followed by 32 lowercase hex digits, and
     * returns those digits.
     */
    private static String sign(String body) {
        assertTrue(body, body.matches(".*&authenticate=[0-9a-f]{32}$"));
        return body.substring(body.lastIndexOf('=') + 1);
    }

    @Test
    public void postCarriesAppIdArgumentsAndOrderFreeSign() throws Exception {
        Map<String, String> ab = new LinkedHashMap<>();
        ab.put("a", "1");
        ab.put("b", "x/y+=");
        Map<String, String> ba = new LinkedHashMap<>();
        ba.put("b", "x/y+=");
        ba.put("a", "1");
        post(ab);
        post(ba);
        ba.put("a", "2");
        post(ba);
        assertEquals(3, mBodies.size());
        // Values are form-encoded, so a Base64 "+", "/" or "=" reaches the server as sent.
        assertTrue(mBodies.get(0).startsWith("app_id=" + APIProtocol.get().getAppId() + "&a=1&b=x%2Fy%2B%3D&authenticate="));
        assertEquals(sign(mBodies.get(0)), sign(mBodies.get(1)));
        assertNotEquals(sign(mBodies.get(0)), sign(mBodies.get(2)));
        assertTrue(mEvents.get(0).startsWith("interpret "));
    }

    @Test
    public void getQueryKeepsSpacesAmpersandsAndChineseInOneValue() throws Exception {
        Map<String, String> args = new LinkedHashMap<>();
        args.put("q", "a b&c=编程");
        mManager.asyncGetRequest(mUrl, args, recorder());
        awaitEvent(0);
        assertTrue(mEvents.get(0).startsWith("interpret "));
        // The space becomes +, while & and = are percent-escaped so they cannot split the query,
        // and non-ASCII text is sent as percent-encoded UTF-8. The & on both sides shows that q is
        // neither the first nor the last parameter.
        assertTrue(mBodies.get(0), mBodies.get(0).contains("&q=a+b%26c%3D%E7%BC%96%E7%A8%8B&"));
    }

    @Test
    public void invalidSidAndNoNetworkTakeTheirBranches() throws Exception {
        // Reply code 9708 must reach sidInvalid and not interpret.
        mReply = "{\"code\":9708,\"message\":\"sid\"}";
        post(new LinkedHashMap<String, String>());
        assertEquals("sidInvalid", mEvents.get(0));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request is never sent: noNetwork arrives, and mBodies still
        // holds only the first body.
        shadowOf(cm).setActiveNetworkInfo(null);
        post(new LinkedHashMap<String, String>());
        assertEquals("noNetwork", mEvents.get(1));
        assertEquals(1, mBodies.size());
    }
}
