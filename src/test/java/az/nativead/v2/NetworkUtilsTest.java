/*
 * Tests NetworkUtils.fetchAd and the request it builds. It checks that the user agent stored by
 * init goes out both as the User-Agent header and URL-encoded in the query. It also checks where
 * sourceid and limit sit in the query and when limit is left out. A throwaway HttpServer shows
 * that anything but a readable 200 with a body gives null. Tests overwrite the static APX_HOST
 * freely, since ApxRule sets it again before each test.
 */
package az.nativead.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import az.nativead.v2.internal.utils.NetworkUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ApxRule apx = new ApxRule();

    @Test
    public void apxRequestsSendTheUserAgentThatInitStored() throws Exception {
        AzAdSdk.init(context);
        // Reads the preference file and key by their literal names, so this test depends on
        // AzConstants using "az_pref" and "user_agent".
        String userAgent = context.getSharedPreferences("az_pref", Context.MODE_PRIVATE).getString("user_agent", "");
        RecordingListener listener = new RecordingListener();
        AzNativeAd ad = new AzNativeAd(context, "fb-none", "apx-games");
        ad.setAzAdListener(listener);
        ad.loadAd();
        listener.awaitAnswer();

        assertFalse(userAgent.isEmpty());
        assertEquals(userAgent, apx.server.lastUserAgent);
        // The surrounding ampersands make the match cover the whole parameter value.
        assertTrue(apx.server.lastQuery.contains("&useragent=" + URLEncoder.encode(userAgent, "UTF-8") + "&"));
    }

    @Test
    public void fetchAdAsksForALimitOnlyAboveZero() {
        // A limit of 0 sends no limit parameter, so the server returns all four apx-games ads.
        assertEquals(4, NetworkUtils.fetchAd(context, "apx-games", 0).ads.ad.size());
        // The parameter order is fixed: sourceid, then limit when present, then creatives, market,
        // deviceid and the rest. These startsWith checks rely on that order.
        assertTrue(apx.server.lastQuery.startsWith("sourceid=apx-games&creatives=1200x627&market=google&deviceid="));
        assertTrue(apx.server.lastQuery.contains("&sdkversion=2.1.1&pkg=" + context.getPackageName() + "&"));
        assertEquals(2, NetworkUtils.fetchAd(context, "apx-games", 2).ads.ad.size());
        assertTrue(apx.server.lastQuery.startsWith("sourceid=apx-games&limit=2&creatives="));
        // A negative limit is also left out of the query.
        NetworkUtils.fetchAd(context, "apx-games", -1);
        assertFalse(apx.server.lastQuery.contains("limit="));
    }

    @Test
    public void fetchAdGivesNullForAnythingButAReadable200() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The path chooses the answer. "/junk" gives text that is not JSON, and "/empty" gives
            // no body. "/created" gives valid JSON but status 201, while any other path gets a 200
            // with {"status":"OK"}.
            byte[] body = (path.startsWith("/junk") ? "not json" : path.startsWith("/empty") ? "" : "{\"status\":\"OK\"}").getBytes();
            // A length of -1 tells HttpExchange there is no response body at all.
            exchange.sendResponseHeaders(path.startsWith("/created") ? 201 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            for (String path : new String[] {"/empty", "/junk", "/created"}) {
                // The path is appended to the host, so fetchAd's request lands under it, and the
                // context on "/" still catches it.
                NetworkUtils.APX_HOST = host + path;
                assertNull(path, NetworkUtils.fetchAd(context, "apx-games", 1));
            }
            NetworkUtils.APX_HOST = host;
            // A 200 JSON answer without an ads key is still returned, with ads left null.
            assertEquals("OK", NetworkUtils.fetchAd(context, "apx-games", 1).status);
        } finally {
            server.stop(0);
        }
    }
}
