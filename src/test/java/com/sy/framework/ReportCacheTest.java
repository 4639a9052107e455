/*
 * Checks that requests failing to reach the server are stored and sent again later. Analytics
 * events go to RequestCacheManager, are resent at each init and are dropped after five failed
 * tries. Lua error reports go to SLuaErrorDataHelper and are resent with the next report. Network
 * reports are sent only when the init answer sets network_report_enable. Failure is forced by
 * pointing the API URL at a loopback port with nothing listening, then pointing it back at the
 * server.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.SUtils;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.network.CachedRequest;
import com.s.core.network.RequestCacheManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The request cache, Lua error reports and network reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest extends SdkTestBase {

    /**
     * Binds port 0 to get a free loopback port and closes it at once, so connections to that port
     * are refused.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /**
     * Reads the stored cache afresh on each call, so await sees every change.
     */
    private static List<CachedRequest> cached() {
        return RequestCacheManager.getInstance().loadCachedRequests();
    }

    /** Sends a custom event while the server at the port is down; waits until it is cached. */
    private SYSDK sendWhileDown(int port) {
        SYSDK sdk = initSdk();
        // Waits for init's own request so that only the custom event goes to the unreachable port.
        awaitRequest("init");
        sdk.setApiURL("http://127.0.0.1:" + port + "/");
        SAnalytics.sendData(activity, "custom_event", Collections.singletonMap("stage", "boss"));
        await(() -> cached().size() == 1);
        // The cached entry keeps the URL it was sent to, as the next test shows by listening on
        // that same port.
        sdk.setApiURL(server.url());
        return sdk;
    }

    @Test
    public void failedSendIsSentAgainAtNextInit() throws Exception {
        int port = freePort();
        SYSDK sdk = sendWhileDown(port);

        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        // Listens on the port that was down, records each request's path and form body, and
        // answers with success.
        HttpServer up = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        up.createContext("/", exchange -> {
            got.add(exchange.getRequestURI().getPath() + "?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{},\"body\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        up.start();
        try {
            // Init resends the cached request; afterwards the cache is empty and exactly one
            // request arrived.
            sdk.init(activity, appParams());
            await(() -> cached().isEmpty());
            assertEquals(1, got.size());
            assertTrue(got.get(0), got.get(0).startsWith("/custom_event?") && got.get(0).contains("stage=boss"));
        } finally {
            up.stop(0);
        }
    }

    @Test
    public void requestThatKeepsFailingIsDroppedAfterFiveTries() throws Exception {
        SYSDK sdk = sendWhileDown(freePort());
        for (int i = 1; i <= 5; i++) {
            // Copied to a final so the lambda can read it.
            final int tries = i;
            // Each init retries once more: the retry count reads 1 to 4 after the first four
            // inits, and after the fifth failure the row is dropped.
            sdk.init(activity, appParams());
            await(() -> {
                List<CachedRequest> rows = cached();
                return tries == 5 ? rows.isEmpty() : rows.size() == 1 && rows.get(0).getRetryCount() == tries;
            });
        }
    }

    @Test
    public void luaErrorIsSentOrKeptUntilSent() throws Exception {
        SYSDK sdk = initSdk();
        awaitRequest("init");
        sdk.reportClientEvent("gameLuaError", "boom");
        Map<String, String> sent = awaitRequest("clientevent2");
        assertEquals("boom", sent.get("lua_err_data"));
        assertEquals("gameLuaError", sent.get("event_name"));

        final SLuaErrorDataHelper kept = SLuaErrorDataHelper.getInstance(activity);
        // With the server unreachable the report is kept in SLuaErrorDataHelper.
        sdk.setApiURL("http://127.0.0.1:" + freePort() + "/");
        sdk.reportClientEvent("gameLuaError", "lost");
        await(() -> kept.query().contains("lost"));

        sdk.setApiURL(server.url());
        // Once the server is back, the next report also sends the kept one: three requests in all
        // and nothing left stored.
        sdk.reportClientEvent("gameLuaError", "next");
        await(() -> server.requests("clientevent2").size() == 3 && kept.query().isEmpty());
        // Compared as a set, since the order of the kept and the new report is not fixed.
        HashSet<String> texts = new HashSet<>();
        for (Map<String, String> request : server.requests("clientevent2")) {
            texts.add(request.get("lua_err_data"));
        }
        assertEquals(new HashSet<>(Arrays.asList("boom", "lost", "next")), texts);
    }

    @Test
    public void networkReportIsSentOnlyWhenInitEnablesIt() {
        SYSDK sdk = initSdk();
        // The default init answer does not enable reports, so none is sent within 1.5 s.
        sdk.reportNetworkData(server.url());
        settle(1500);
        assertTrue(server.requests("clientevent").isEmpty());

        server.setAnswer("init", "{\"code\":0,\"msg\":\"ok\",\"data\":{},\"body\":{},\"network_report_enable\":1}");
        sdk.init(activity, appParams()); // the init answer turns reports on and sends one
        awaitRequest("clientevent");
        final SNetworkConfigHelper stored = SNetworkConfigHelper.getInstance(activity);
        // Once sent, the stored report is removed.
        await(() -> stored.query().isEmpty());

        sdk.reportNetworkData(server.url());
        await(() -> server.requests("clientevent").size() == 2 && stored.query().isEmpty());
        Map<String, String> report = server.requests("clientevent").get(1);
        assertEquals("network", report.get("event_name"));
        // host_name is host and port without scheme or slashes.
        assertEquals(server.url().replace("http://", "").replace("/", ""), report.get("host_name"));
        assertEquals("127.0.0.1", report.get("host_ip"));

        // formatHost drops the scheme and path, keeps a port and gives an empty string for null.
        assertEquals("api.example.com:8443", SUtils.formatHost("https://api.example.com:8443/"));
        assertEquals("cdn.example.com", SUtils.formatHost("http://cdn.example.com/assets/login"));
        assertEquals("", SUtils.formatHost(null));
        sdk.reportNetworkData(server.url() + "sdk/v2/"); // a URL with a path: its host's report
        await(() -> server.requests("clientevent").size() == 3 && stored.query().isEmpty());
        // Waits a further 500 ms to show that no extra report follows.
        settle(500);
        assertEquals(3, server.requests("clientevent").size());
        assertEquals(report.get("host_name"), server.requests("clientevent").get(2).get("host_name"));
    }
}
