/*
 * Checks NetTool4Volley against a local HttpServer that records each request as "METHOD path
 * rawQuery body" and always answers {"status":"200"}. HTTP_URL is pointed at that server before
 * each test and the server is stopped after it. A GET request must carry its parameters in the
 * query and a POST request in the body, and each must decode once back to the original map. The
 * shared listener checks that responses arrive on the main looper and records the key and body. A
 * second test stops the server and expects NetTimeThread to report the device clock instead.
 */
package com.torlato.HealthBase.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** GET and POST reaching the API server (a local one here) with their parameters, encoded once. */
@RunWith(RobolectricTestRunner.class)
public class NetTool4VolleyTest {
    private HttpServer server;
    /**
     * One entry per request that reaches the server, in arrival order.
     */
    private final List<String> received = new ArrayList<String>();
    /**
     * One entry per listener call, holding either "key body" or "error ...".
     */
    private final List<String> responses = new ArrayList<String>();
    /**
     * The Bundle from the last onResponse, kept so the test can check it is the same instance it
     * passed in.
     */
    private Bundle takeBundle;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Reads the whole request body until read signals end of stream.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                // The raw query keeps its percent-encoding, so the test sees the bytes exactly as
                // sent; a request without a query puts the text "null" here.
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                        + exchange.getRequestURI().getRawQuery() + " " + body.toString("UTF-8"));
                byte[] answer = "{\"status\":\"200\"}".getBytes("UTF-8");
                // The exact length is sent, so the client reads the fixed answer and no more.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        // NetTool4Volley builds its URLs from this static field, so it must be set before any
        // request is made.
        NetTool4Volley.HTTP_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private final NetTool4Volley.OnRequestNetListener<String> listener = new NetTool4Volley.OnRequestNetListener<String>() {
        @Override
        public void onRequest(boolean isShowWaitingDialog) {
        }

        @Override
        public void onResponse(int key, boolean isShowWaitingDialog, boolean isStopWaitingDialog, String s, Bundle bundle) {
            // Fails the callback unless the response is delivered on the main thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            takeBundle = bundle;
            responses.add(key + " " + s);
        }

        @Override
        public void onError(VolleyError error) {
            responses.add("error " + error);
        }
    };

    /**
     * Splits on "&" and then on the first "=", and URL-decodes only the value, once. The "&"
     * inside "张医生&李医生" must have been sent as %26 or the split would break that value apart, and a
     * value encoded twice would still hold %xx after one decode, so the map would not match.
     */
    private static Map<String, String> decode(String form) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    /**
     * Idles the main looper for up to 1000 rounds of 10 ms, then insists on exactly one response,
     * which also catches duplicate callbacks.
     */
    private void awaitResponse() throws Exception {
        for (int i = 0; i < 1000 && responses.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, responses.size());
    }

    @Test
    public void getAndPostSendTheirParametersEncodedOnce() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", "张医生&李医生");
        params.put("id", "7");
        Bundle bundle = new Bundle();
        NetTool4Volley tool = NetTool4Volley.getInstance(RuntimeEnvironment.getApplication());

        tool.mapGetRequest(12, "/doctor/get", true, false, params, bundle, listener);
        awaitResponse();
        assertEquals("12 {\"status\":\"200\"}", responses.get(0));
        // The Bundle given to the request comes back to the listener as the same object.
        assertSame(bundle, takeBundle);
        // A limit of -1 keeps the trailing empty field, so a GET with no body gives "" in slot 3
        // and not a shorter array.
        String[] get = received.get(0).split(" ", -1);
        assertEquals("GET", get[0]);
        assertEquals("/doctor/get", get[1]);
        assertEquals(params, decode(get[2]));
        assertEquals("", get[3]);

        // Only responses is cleared, so the POST request is the second entry in received.
        responses.clear();
        tool.mapPostRequest(13, "/doctor/post", true, false, params, null, listener);
        awaitResponse();
        assertEquals("13 {\"status\":\"200\"}", responses.get(0));
        String[] post = received.get(1).split(" ", -1);
        assertEquals("POST", post[0]);
        assertEquals("/doctor/post", post[1]);
        // A POST carries no query string, so the null raw query shows up as "null".
        assertEquals("null", post[2]);
        assertEquals(params, decode(post[3]));
    }

    @Test
    public void netTimeFallsBackToDeviceTimeWhenTheServerCannotBeReached() throws Exception {
        // Stopped before the thread starts, so the local server no longer answers.
        server.stop(0);
        final long[] got = new long[1];
        Bundle bundle = new Bundle();
        final Bundle[] gotBundle = new Bundle[1];
        long before = System.currentTimeMillis();
        NetTimeThread thread = new NetTimeThread(bundle, new NetTimeThread.OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(long timestamp, Bundle b) {
                got[0] = timestamp;
                gotBundle[0] = b;
            }
        });
        thread.start();
        // Waits at most 10 seconds, and then the timestamp must lie between the start of the test
        // and now, meaning it came from the device clock.
        thread.join(10000);
        assertTrue(got[0] >= before && got[0] <= System.currentTimeMillis());
        assertSame(bundle, gotBundle[0]);
    }
}
