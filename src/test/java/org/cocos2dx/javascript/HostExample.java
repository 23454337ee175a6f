/*
 * Runs one full integration through the shared AdapterFacade and prints the report dialog. Then it
 * sends two purchase records through TalkingDataGAUtils.posTo to a local ChargeServer. It asserts
 * nothing; everything goes to standard out.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.widget.TextView;

import analytics.ChargeServer;

import com.quicksdk.apiadapter.undefined.check.AdapterFacade;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The example that the README starts: it does the part of the host that loads the check plug-in
 * and of the game's script bridge that reports purchases, and prints what they log and show.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // This sends Robolectric's captured log lines to standard out, so the logs from the checks
        // and from posTo are printed too.
        ShadowLog.stream = System.out;

        AppConfig.getInstance().setProductCode("example-code");
        AppConfig.getInstance().setProductKey("example-key");
        AppConfig.getInstance().setIsLandScape(false);
        // The shared instance is initialised with the application before any event is forwarded.
        AdapterFacade facade = AdapterFacade.getInstance();
        facade.init(RuntimeEnvironment.getApplication());
        facade.onAppCreate();
        facade.onStart();
        facade.onResume();
        facade.onPrepare();
        facade.onLogin();
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("1001");
        role.setGameRoleLevel("12");
        role.setGameRoleName("hero");
        role.setServerID("1");
        role.setServerName("server one");
        role.setRoleCreateTime("1760000000");
        role.setVipLevel("3");
        // This is left empty so that the printed report shows a field error from the payment's
        // role check.
        role.setPartyName("");
        facade.submitRoleInfo(role, true);
        OrderInfo order = new OrderInfo();
        order.setAmount(6);
        order.setCount(60);
        order.setCpOrderID("order-1");
        order.setGoodsID("gem-pack");
        order.setGoodsName("gems");
        order.setGoodsDesc("60 gems");
        facade.submitPayment("order-1", order, role);
        // onPause reruns the pending checks after the role upload, so the missing-role warning
        // does not appear.
        facade.onPause();
        facade.showReportDialog(Robolectric.buildActivity(Activity.class).setup().get());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        System.out.println("Report dialog:\n" + message.getText());

        // The server listens on loopback at a free port, and the proxy properties send posTo's
        // HTTP requests there.
        ChargeServer server = new ChargeServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            TalkingDataGAUtils.posTo("game-1", "account-1", "order-1", "gem-pack", 6);
            TalkingDataGAUtils.posTo("game-1", "account-1", "order-2", "coin-pack", 30);
            // posTo sends from a thread of its own: wait for both replies before the server stops.
            long deadline = System.currentTimeMillis() + 10000;
            // This counts result lines under every tag and gives up after 10 seconds, so a missing
            // reply can't hang the run.
            while (ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("result data : ")).count() < 2
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
        } finally {
            // These are cleared even on failure, since the properties are JVM-wide and would route
            // later tests' requests to a stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
