/*
 * Tests posTo's logging against a local ChargeServer, a port with no listener, and a listener that
 * never answers. Each test points the JVM's HTTP proxy at the chosen port, calls posTo, then polls
 * ShadowLog until the reply line appears.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.ChargeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataGAUtilsTest {

    /**
     * posTo logs under this exact tag, and getLogsForTag only matches the tag whole.
     */
    private static final String TAG = "TalkingDataGAUtils 00000000000000000000:::";

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** posTo logs the record before it returns and the reply once its request thread ends. */
    private static List<ShadowLog.LogItem> awaitResult() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TAG);
        // Reading the last entry is safe because posTo logs the record before it returns; after 10
        // seconds the logs are returned as they stand, and the caller's assertion fails.
        while (!logs.get(logs.size() - 1).msg.startsWith("result data : ")
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            logs = ShadowLog.getLogsForTag(TAG);
        }
        return logs;
    }

    @After
    public void tearDown() {
        // The properties are JVM-wide, so they are cleared to keep other tests from sending
        // through this test's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void posToSendsTheChargeRecordAndLogsTheReply() throws Exception {
        ChargeServer server = new ChargeServer();
        try {
            proxyTo(server.getPort());
            TalkingDataGAUtils.posTo("game-7", "account-3", "order-9", "iap-2", 12);
            // The test waits before stopping the server so the reply can still arrive.
            awaitResult();
        } finally {
            server.stop();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TAG);
        // posTo fills level 1 and gameServer serverId itself, and only this run of fields is
        // matched.
        assertTrue(logs.get(0).msg.contains("\"accountID\":\"account-3\",\"level\":1,\"gameServer\":\"serverId\","
                + "\"orderID\":\"order-9\",\"iapID\":\"iap-2\",\"currencyAmount\":12,"));
        // ChargeServer's reply holds the game id from the URL path, the one order id and its
        // amount, 12.
        assertEquals("result data : {\"gameId\":\"game-7\",\"orderIDs\":[\"order-9\"],\"currencyAmount\":12}",
                logs.get(1).msg);
    }

    @Test
    public void posToLogsAnEmptyResultWhenTheServerCannotBeReached() throws Exception {
        int port;
        // Binding port 0 and closing at once leaves a free port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        proxyTo(port);
        TalkingDataGAUtils.posTo("game-7", "account-3", "order-9", "iap-2", 12);
        List<ShadowLog.LogItem> logs = awaitResult();
        assertEquals("result data : ", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void posToReturnsWhileTheServerHasNotAnswered() throws Exception {
        ExecutorService caller = Executors.newSingleThreadExecutor();
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxyTo(socket.getLocalPort());
            // posTo runs on another thread, so the 5-second timeout fails the test if posTo waits
            // for the server.
            caller.submit(() -> TalkingDataGAUtils.posTo("game-7", "account-3", "order-9", "iap-2", 12))
                    .get(5, TimeUnit.SECONDS);
            // Taking and closing the connection ends the request with no reply, which posTo logs
            // as an empty result.
            socket.accept().close();
        } finally {
            caller.shutdownNow();
        }
        List<ShadowLog.LogItem> logs = awaitResult();
        assertEquals("result data : ", logs.get(logs.size() - 1).msg);
    }
}
