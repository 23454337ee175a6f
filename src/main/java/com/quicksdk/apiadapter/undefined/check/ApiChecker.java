/*
 * Runs individual integration checks on a game's use of the SDK, each appending readable messages
 * to a caller-supplied error list. Most checks read counters from the shared LifecycleState or
 * inspect the app's configuration, and also send an outcome through Connect.reportCheckResult with
 * a per-check code and a "0" (failed) or "1" (passed) flag. Role and order validation follow one
 * field-by-field pattern: every null or empty field adds a message and a failure report naming
 * that field, and a single pass report is sent only when no field failed. The caller owns the list
 * and decides when each check runs.
 */
package com.quicksdk.apiadapter.undefined.check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;

import java.util.List;

public final class ApiChecker {

    /**
     * Passed to validateRoleInfo to choose the message prefix; any value other than these two
     * leaves the prefix empty.
     */
    private static final int TYPE_PAYMENT = 1;
    private static final int TYPE_ROLE_INFO = 2;

    private Context context;
    private LifecycleState state;

    // Set once an activity derived from QuickSdkSplashActivity is destroyed
    private boolean splashClosed = false;

    /**
     * state is read by the counter-based checks, so it must be the same object the facade updates.
     */
    public ApiChecker(Context context, LifecycleState state) {
        this.context = context;
        this.state = state;
    }

    @SuppressLint("NewApi")
    private void registerLifecycleCallbacks(Context context) {
        // Activity lifecycle callbacks exist only from API 14, so older devices skip registration
        // and splashClosed stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        // The cast requires an Application context; an Activity context would throw
        // ClassCastException.
        Application application = (Application) context;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only destruction matters here; the other callbacks are deliberately empty.
                if (hasSplashAncestor(activity.getClass())) {
                    splashClosed = true;
                }
            }
        });
    }

    /**
     * roleInfo must be non-null, because its getters are called without a guard and a
     * NullPointerException would propagate. Example: a role with empty partyName and null vipLevel
     * adds two messages and sends two "8","0" reports naming vipLevel and partyName, and no
     * "8","1" report.
     */
    private void validateRoleInfo(List<String> errors, GameRoleInfo roleInfo,int type) {
        int errorNum = 0;
        // Prefixed to each message so the reader can tell whether the failure came from a payment
        // call or a role upload.
        String preStr = "";

        if (type == TYPE_PAYMENT) {
            preStr = "支付参数";
        } else if (type == TYPE_ROLE_INFO) {
            preStr = "上传角色信息参数";
        }

        String gameRoleID = roleInfo.getGameRoleID();
        if (gameRoleID == null || "".equals(gameRoleID)) {
            errorNum++;
            errors.add(preStr+"gameRoleID不能为null或空字符串");
            Connect.getInstance().reportCheckResult(context,"8","0","gameRoleID");
        }
        String gameRoleLevel = roleInfo.getGameRoleLevel();
        if (gameRoleLevel == null || "".equals(gameRoleLevel)) {
            errorNum++;
            errors.add(preStr+"gameRoleLevel不能为null或空字符串");
            Connect.getInstance().reportCheckResult(context,"8","0","gameRoleLevel");
        }
        String gameRoleName = roleInfo.getGameRoleName();
        if (gameRoleName == null || "".equals(gameRoleName)) {
            errorNum++;
            errors.add(preStr+"gameRoleName不能为null或空字符串");
            Connect.getInstance().reportCheckResult(context,"8","0","gameRoleName");
        }
        String serverID = roleInfo.getServerID();
        if (serverID == null || "".equals(serverID)) {
            errorNum++;
            errors.add(preStr+"serverID不能为null或空字符串");
            Connect.getInstance().reportCheckResult(context,"8","0","serverID");
        }
        String serverName = roleInfo.getServerName();
        if (serverName == null || "".equals(serverName)) {
            errorNum++;
            errors.add(preStr+"serverName不能为null或空字符串");
            Connect.getInstance().reportCheckResult(context,"8","0","serverName");
        }
        String roleCreateTime = roleInfo.getRoleCreateTime();
        if (roleCreateTime == null || "".equals(roleCreateTime)) {
            errorNum++;
            errors.add(preStr+"roleCreateTime不能为null或空字符串");
            Connect.getInstance().reportCheckResult(context,"8","0","roleCreateTime");

        }
        String vipLevel = roleInfo.getVipLevel();
        if (vipLevel == null || "".equals(vipLevel)) {
            errorNum++;
            errors.add(preStr+"vipLevel不能为null或空字符串");
            Connect.getInstance().reportCheckResult(context,"8","0","vipLevel");
        }
        String partyName = roleInfo.getPartyName();
        if (partyName == null || "".equals(partyName)) {
            errorNum++;
            errors.add(preStr+"partyName不能为null或空字符串");
            Connect.getInstance().reportCheckResult(context,"8","0","partyName");
        }
        // The pass report is sent once, only when all eight fields were present.
        if(errorNum==0){
            Connect.getInstance().reportCheckResult(context,"8","1",null);
        }
    }

    /**
     * Same pattern as validateRoleInfo but reported under code "9"; any exception, such as a null
     * orderInfo, is swallowed, so the error list may stay partly filled.
     */
    private void validateOrderInfo(List<String> errors, OrderInfo orderInfo) {

        try {
            int errorNum = 0;
            String preStr = "支付参数";

            String amount = String.valueOf(orderInfo.getAmount());
            if (amount == null) {
                errorNum++;
                errors.add(preStr+"Amount不能为null或空字符串");
                Connect.getInstance().reportCheckResult(context,"9","0","Amount");

            }
            String count = String.valueOf(orderInfo.getCount());
            if (count == null) {
                errorNum++;
                errors.add(preStr+"Count不能为null或空字符串");
                Connect.getInstance().reportCheckResult(context,"9","0","Count");

            }
            String cpOrderID = orderInfo.getCpOrderID();
            if (cpOrderID == null || "".equals(cpOrderID)) {
                errorNum++;
                errors.add(preStr+"CpOrderID不能为null或空字符串");
                Connect.getInstance().reportCheckResult(context,"9","0","CpOrderID");

            }
            String goodsID = orderInfo.getGoodsID();
            if (goodsID == null || "".equals(goodsID)) {
                errorNum++;
                errors.add(preStr+"GoodsID不能为null或空字符串");
                Connect.getInstance().reportCheckResult(context,"9","0","GoodsID");

            }
            String goodsName = orderInfo.getGoodsName();
            if (goodsName == null || "".equals(goodsName)) {
                errorNum++;
                errors.add(preStr+"GoodsName不能为null或空字符串");
                Connect.getInstance().reportCheckResult(context,"9","0","GoodsName");

            }
            String goodsDesc = orderInfo.getGoodsDesc();
            if (goodsDesc == null || "".equals(goodsDesc)) {
                errorNum++;
                errors.add(preStr+"GoodsDesc不能为null或空字符串");
                Connect.getInstance().reportCheckResult(context,"9","0","GoodsDesc");
            }
            // Reached only if no getter threw and no field failed.
            if(errorNum==0){
                Connect.getInstance().reportCheckResult(context,"9","1",null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts from the superclass, so QuickSdkSplashActivity itself returns false and only
     * subclasses at any depth match. Example: MySplash extends QuickSdkSplashActivity matches on
     * the first step. Comparing by name also matches a same-named class loaded by another class
     * loader.
     */
    private static boolean hasSplashAncestor(Class originalClass) {
        Class currentTarget = originalClass;
        // Stops once Object is reached, whose superclass is null.
        while (currentTarget.getSuperclass() != null) {
            currentTarget = currentTarget.getSuperclass();
            if (currentTarget != null
                    && currentTarget.getName().equals(QuickSdkSplashActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One call passes; a count of 2 or more adds the message and a failure report, and a count of
     * 0 also reports as passed.
     */
    public final void checkInitCalledTwice(List<String> errors) {
        if (state.getInitCount() > 1) {
            errors.add("初始化被多次调用");
            Connect.getInstance().reportCheckResult(context,"1","0",null);
        }else{
            Connect.getInstance().reportCheckResult(context,"1","1",null);
        }
    }

    public final void checkRoleUploadInfo(List<String> errors, GameRoleInfo roleInfo) {
        validateRoleInfo(errors, roleInfo, TYPE_ROLE_INFO);
    }

    public final void checkOrderInfo(List<String> errors, OrderInfo orderInfo) {
        validateOrderInfo(errors, orderInfo);
    }

    /**
     * methodName is only used in the message, naming the API called off the main thread.
     */
    public final void checkUiThread(List<String> errors, String methodName) {
        // Compares against the main Looper's thread, so any worker or callback thread fails.
        final boolean onMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (!onMainThread) {
            errors.add(methodName + "接口应在UI线程上调用");
            Connect.getInstance().reportCheckResult(context,"7","0",null);
        }else{
            Connect.getInstance().reportCheckResult(context,"7","1",null);
        }
    }

    /**
     * Only an exact target of 26 (Build.VERSION_CODES.O) passes. Example: a target of 28 or 23
     * adds the message and a failure report, and the early return keeps the pass report from also
     * being sent.
     */
    public final void checkTargetSdk(List<String> errors) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info.targetSdkVersion != Build.VERSION_CODES.O) {
                errors.add("为了适应硬核渠道最新审核要求,建议母包的targetSDKVersion设置为26."+"当targetSDKVersion大于23时,母包需要做动态权限申请.");
                Connect.getInstance().reportCheckResult(context,"5","0",null);
                return;
            }
            Connect.getInstance().reportCheckResult(context,"5","1",null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkPayRoleInfo(List<String> errors, GameRoleInfo roleInfo) {
        validateRoleInfo(errors, roleInfo, TYPE_PAYMENT);
    }

    /**
     * Compares the current screen orientation with AppConfig's landscape flag and adds a message
     * on a mismatch either way; no result is sent through Connect.
     */
    public final void checkLandscape(List<String> errors) {
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        try {
            orientation = context.getResources().getConfiguration().orientation;
            // Portrait and undefined orientations both take the else branch, so they are expected
            // to have the landscape flag false.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!AppConfig.getInstance().isLandScape()) {
                    errors.add("setIsLandScape是否设置为true，并且在调用初始化接口之前被调用");
                }
            } else {
                if (AppConfig.getInstance().isLandScape()) {
                    errors.add("setIsLandScape是否设置为false，并且在调用初始化接口之前被调用");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes once the role info has been set at least once; zero means it was never called.
     */
    public final void checkGameRoleInfoSet(List<String> errors) {
        if (state.getRoleInfoCount() == 0) {
            errors.add("setGameRoleInfo接口没有被调用");
            Connect.getInstance().reportCheckResult(context,"6","0",null);
        } else {
            Connect.getInstance().reportCheckResult(context,"6","1",null);
        }
    }

    /**
     * The three callbacks are checked independently, each with its own code and name, so one
     * missing callback does not hide the others.
     */
    public final void checkLifecycle(List<String> errors) {
        //生命周期

        boolean createCalled = state.getCreateCount() != 0;
        if (!createCalled) {
            errors.add("onCreate"+"接口未被调用，请检查生命周期接口是否接入");
            Connect.getInstance().reportCheckResult(context,"2","0","onCreate");

        }else{
            Connect.getInstance().reportCheckResult(context,"2","1","onCreate");

        }

        boolean startCalled = state.getStartCount() != 0;
        if (!startCalled) {
            errors.add("onStart"+"接口未被调用，请检查生命周期接口是否接入");
            Connect.getInstance().reportCheckResult(context,"3","0","onStart");

        }else{
            Connect.getInstance().reportCheckResult(context,"3","1","onStart");

        }

        boolean resumeCalled = state.getResumeCount() != 0;
        if (!resumeCalled) {
            errors.add("onResume"+"接口未被调用，请检查生命周期接口是否接入");
            Connect.getInstance().reportCheckResult(context,"4","0","onResume");

        }else{
            Connect.getInstance().reportCheckResult(context,"4","1","onResume");
        }
    }

    /**
     * Only adds a message; unlike the other checks it sends nothing through Connect.
     */
    public final void checkInitCalled(List<String> errors) {
        if (state.getInitCount() == 0) {
            errors.add("init接口应在Activity的onCreate方法或者申请权限回调方法中调用");
        }
    }
}
