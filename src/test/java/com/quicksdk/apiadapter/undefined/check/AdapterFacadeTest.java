/*
 * Robolectric tests that pin down what AdapterFacade reports: start-up warnings about target SDK
 * and orientation, pending checks rerun at login, pause and exit, field errors on role and payment
 * uploads, UI-thread errors, and the text and look of the report dialog. Each test starts from a
 * facade built by newFacade on the Robolectric application. setUp resets AppConfig's singleton
 * before each test. A test that changes device settings builds a second facade afterwards, so its
 * findings start empty.
 */
package com.quicksdk.apiadapter.undefined.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.TextView;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdapterFacadeTest {

    /**
     * The whole message is compared, here and inside the dialog text, so any change to its wording
     * breaks both tests.
     */
    private static final String TARGET_SDK = "为了适应硬核渠道最新审核要求,建议母包的targetSDKVersion设置为26."
            + "当targetSDKVersion大于23时,母包需要做动态权限申请.";
    /**
     * This contains neither the init wording nor the lifecycle wording that
     * loginChecksWhatWasCalledSoFar asserts absent, so it can't trip those assertions.
     */
    private static final String NO_ROLE_INFO = "setGameRoleInfo接口没有被调用";

    private AdapterFacade facade;

    /**
     * AppConfig is process-wide, so another test may have changed it; the dialog test expects
     * code-1 and key-1 as its first two entries.
     */
    @Before
    public void setUp() {
        AppConfig.getInstance().setProductCode("code-1");
        AppConfig.getInstance().setProductKey("key-1");
        AppConfig.getInstance().setIsLandScape(false);
        facade = newFacade();
    }

    private static AdapterFacade newFacade() {
        AdapterFacade facade = new AdapterFacade();
        facade.init(RuntimeEnvironment.getApplication());
        return facade;
    }

    /**
     * Every field is non-empty, so the role checks report nothing for it, which
     * roleInfoNamesEachEmptyOrNullField asserts first.
     */
    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleLevel("10");
        role.setGameRoleName("hero");
        role.setServerID("s1");
        role.setServerName("server");
        role.setRoleCreateTime("1760000000");
        role.setVipLevel("2");
        role.setPartyName("party");
        return role;
    }

    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setAmount(6);
        order.setCount(60);
        order.setCpOrderID("o1");
        order.setGoodsID("g1");
        order.setGoodsName("gems");
        order.setGoodsDesc("60 gems");
        return order;
    }

    /**
     * setup() takes the Activity through create, start and resume so a dialog can be shown on it;
     * ShadowAlertDialog keeps the latest one shown.
     */
    private AlertDialog showReport(AdapterFacade facade) {
        facade.showReportDialog(Robolectric.buildActivity(Activity.class).setup().get());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String report(AdapterFacade facade) {
        TextView message = showReport(facade).findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * Only one warning is expected because setUp leaves the landscape flag false on Robolectric's
     * default portrait configuration.
     */
    @Test
    public void startUpChecksWarnUnlessTargetSdkIs26() {
        facade.onAppCreate();
        assertEquals(Collections.singletonList(TARGET_SDK), facade.getWarnings());
        assertTrue(facade.getErrors().isEmpty());

        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 26;
        // The first facade keeps its warning, so a fresh one is needed to see the list stay empty
        // at 26.
        AdapterFacade at26 = newFacade();
        at26.onAppCreate();
        assertTrue(at26.getWarnings().isEmpty());
    }

    @Test
    public void startUpChecksWarnWhenOrientationAndLandscapeFlagDisagree() {
        // At 26 the target-SDK warning is gone, which leaves only the orientation warning. In
        // portrait that warning names false, the flag value that matches.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 26;
        AppConfig.getInstance().setIsLandScape(true);
        facade.onAppCreate();
        assertEquals(Collections.singletonList("setIsLandScape是否设置为false，并且在调用初始化接口之前被调用"),
                facade.getWarnings());

        // The +land qualifier turns the configuration to landscape, so with the flag false the
        // warning now names true.
        RuntimeEnvironment.setQualifiers("+land");
        AppConfig.getInstance().setIsLandScape(false);
        AdapterFacade landscape = newFacade();
        landscape.onAppCreate();
        assertEquals(Collections.singletonList("setIsLandScape是否设置为true，并且在调用初始化接口之前被调用"),
                landscape.getWarnings());
    }

    @Test
    public void onAppCreateBeforeInitLogsInsteadOfThrowing() {
        // Without init the facade has no context; the test expects a log line under quicksdk
        // instead of an exception, and it must be the first log line under that tag.
        new AdapterFacade().onAppCreate();
        assertEquals("发现接入问题：未继承QuickSdkApplication", ShadowLog.getLogsForTag("quicksdk").get(0).msg);
    }

    /**
     * With every lifecycle event and exactly one init before login, the role-info warning is the
     * only finding left.
     */
    @Test
    public void loginChecksWhatWasCalledSoFar() {
        facade.onAppCreate();
        facade.onStart();
        facade.onResume();
        facade.onPrepare();
        facade.onLogin();
        String report = report(facade);
        assertTrue(report.contains(NO_ROLE_INFO));
        assertFalse(report.contains("初始化"));
        assertFalse(report.contains("接口未被调用"));
    }

    @Test
    public void loginReportsInitNeverOrTwiceCalledAndMissingLifecycleEvents() {
        // onPrepare never runs and onStart is skipped, so the init and onStart messages appear;
        // onAppCreate counts as onCreate.
        facade.onAppCreate();
        facade.onResume();
        facade.onLogin();
        String report = report(facade);
        assertTrue(report.contains("init接口应在Activity的onCreate方法或者申请权限回调方法中调用"));
        assertTrue(report.contains("onStart接口未被调用，请检查生命周期接口是否接入"));
        assertFalse(report.contains("onCreate接口未被调用"));
        assertFalse(report.contains("onResume接口未被调用"));

        // Two inits swap the never-called message for the called-twice one, and this fresh facade
        // has seen none of the lifecycle events.
        AdapterFacade twice = newFacade();
        twice.onPrepare();
        twice.onPrepare();
        twice.onLogin();
        report = report(twice);
        assertTrue(report.contains("初始化被多次调用"));
        assertFalse(report.contains("init接口"));
        assertTrue(report.contains("onCreate接口未被调用"));
        assertTrue(report.contains("onResume接口未被调用"));
    }

    /**
     * submitRoleInfo does not rerun the pending checks, so the warning stays until onExit rebuilds
     * them.
     */
    @Test
    public void submittedRoleInfoClearsThePendingWarning() {
        facade.onLogin();
        assertTrue(report(facade).contains(NO_ROLE_INFO));
        facade.submitRoleInfo(role(), true);
        assertTrue(report(facade).contains(NO_ROLE_INFO));
        facade.onExit();
        assertFalse(report(facade).contains(NO_ROLE_INFO));
    }

    /**
     * Null and empty count alike, and the errors follow field order, serverName before vipLevel.
     */
    @Test
    public void roleInfoNamesEachEmptyOrNullField() {
        facade.submitRoleInfo(role(), true);
        assertTrue(facade.getErrors().isEmpty());

        GameRoleInfo role = role();
        role.setServerName("");
        role.setVipLevel(null);
        facade.submitRoleInfo(role, false);
        assertEquals(Arrays.asList("上传角色信息参数serverName不能为null或空字符串",
                "上传角色信息参数vipLevel不能为null或空字符串"), facade.getErrors());
    }

    /**
     * Order field errors come before the role's, CpOrderID before GoodsDesc, whatever order the
     * setters ran in.
     */
    @Test
    public void paymentNamesEmptyOrderAndRoleFields() {
        facade.submitPayment("o1", order(), role());
        assertTrue(facade.getErrors().isEmpty());

        OrderInfo order = order();
        order.setGoodsDesc("");
        order.setCpOrderID(null);
        GameRoleInfo role = role();
        role.setGameRoleID("");
        facade.submitPayment("o2", order, role);
        assertEquals(Arrays.asList("支付参数CpOrderID不能为null或空字符串", "支付参数GoodsDesc不能为null或空字符串",
                "支付参数gameRoleID不能为null或空字符串"), facade.getErrors());
    }

    /**
     * A null OrderInfo adds no order error of its own here, yet the role is still checked.
     */
    @Test
    public void paymentWithNullOrderInfoStillChecksTheRole() {
        GameRoleInfo role = role();
        role.setPartyName(null);
        facade.submitPayment("o1", null, role);
        assertEquals(Collections.singletonList("支付参数partyName不能为null或空字符串"), facade.getErrors());
    }

    /**
     * A plain Thread is not the main looper thread, so each call adds one UI-thread error; the
     * complete role and order keep the list to those two.
     */
    @Test
    public void callsOffTheUiThreadAreErrors() throws InterruptedException {
        Thread thread = new Thread(() -> {
            facade.submitRoleInfo(role(), true);
            facade.submitPayment("o1", order(), role());
        });
        thread.start();
        thread.join();
        assertEquals(Arrays.asList("setGameRoleInfo接口应在UI线程上调用", "pay接口应在UI线程上调用"),
                facade.getErrors());
    }

    @Test
    public void reportDialogShowsEveryFindingAt12spAndItsButtonDismissesIt() {
        facade.onAppCreate();
        facade.onResume();
        GameRoleInfo role = role();
        role.setGameRoleName("");
        facade.submitRoleInfo(role, true);
        facade.onPrepare();
        facade.onPrepare();
        facade.onPause();

        // The expected layout is product code and key, then errors, warnings and pending errors,
        // each entry after a ---- line and ending in CRLF. Pending warnings are empty because a
        // role was submitted.
        AlertDialog dialog = showReport(facade);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("----\r\nproductCode: code-1\r\n----\r\nproductKey: key-1\r\n"
                + "----\r\n上传角色信息参数gameRoleName不能为null或空字符串\r\n"
                + "----\r\n" + TARGET_SDK + "\r\n"
                + "----\r\n初始化被多次调用\r\n"
                + "----\r\nonStart接口未被调用，请检查生命周期接口是否接入\r\n", message.getText().toString());
        // 12sp is converted with the device's display metrics, so the check holds at any screen
        // density.
        float twelveSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                message.getResources().getDisplayMetrics());
        assertEquals(twelveSp, message.getTextSize(), 0.01f);

        assertTrue(dialog.isShowing());
        // AlertDialog dismisses on a button click through a message on the main looper, so the
        // looper is idled before the check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
