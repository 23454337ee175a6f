/*
 * Exposes one process-wide object that the SDK's entry points call to feed an integration checker.
 * Each lifecycle, login, role and payment event is forwarded to a LifecycleState object and, for
 * some events, to an SdkReporter built on that same state. init must run before any other method,
 * because both fields stay null until it does. The reporter's error and warning lists, together
 * with the product code and key from AppConfig, are assembled into one text report that
 * showReportDialog displays in an AlertDialog.
 */
package com.quicksdk.apiadapter.undefined.check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;

import java.util.List;

/**
 * In every shown forwarding method lifecycleState is updated before the reporter is called, so the
 * shared state already includes the current event when the reporter runs.
 */
public final class AdapterFacade implements LifecycleListener {

    private SdkReporter reporter;
    private LifecycleState lifecycleState;

    private static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call; JVM
         * class initialization guarantees this runs once even with concurrent callers.
         */
        static AdapterFacade instance = new AdapterFacade();

        private InstanceHolder() {
        }
    }

    public static AdapterFacade getInstance() {
        return InstanceHolder.instance;
    }

    private List<String> getPendingWarnings() {
        return reporter.getPendingWarnings();
    }

    private List<String> getPendingErrors() {
        return reporter.getPendingErrors();
    }



    /**
     * Walks the view tree depth-first: ViewGroups are only recursed into, and each non-group
     * TextView leaf (buttons included, since they extend TextView) gets the size in scaled pixels,
     * the unit setTextSize(float) uses.
     */
    private void setTextSizeRecursive(View rootView, int sp) {
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                setTextSizeRecursive(child, sp);
            }
        } else if (rootView instanceof TextView) {
            TextView textView = (TextView) rootView;
            textView.setTextSize(sp);
        }
    }

    /**
     * Sections are appended in a fixed order: product code, product key, errors, warnings, pending
     * warnings, then pending errors. Each section starts with a "----" line and every line ends in
     * CRLF. An empty list adds nothing, so with no findings the report holds only the two product
     * lines. reporter must already exist, so init has to have run.
     */
    private String buildReport() {
        StringBuilder builder = new StringBuilder();

        List<String> entries = reporter.getErrors();

        String productCode = AppConfig.getInstance().getProductCode();
        String productKey = AppConfig.getInstance().getProductKey();

        builder.append("----\r\nproductCode: ");
        builder.append(productCode);
        builder.append("\r\n");
        builder.append("----\r\nproductKey: ");
        builder.append(productKey);
        builder.append("\r\n");

        for (int i = 0; i < entries.size(); i++) {
            builder.append("----\r\n");
            builder.append(entries.get(i));
            builder.append("\r\n");
        }

        entries = reporter.getWarnings();
        for (int i = 0; i < entries.size(); i++) {
            builder.append("----\r\n");
            builder.append(entries.get(i));
            builder.append("\r\n");
        }
        entries = reporter.getPendingWarnings();
        for (int i = 0; i < entries.size(); i++) {
            builder.append("----\r\n");
            builder.append(entries.get(i));
            builder.append("\r\n");
        }
        entries = reporter.getPendingErrors();
        for (int i = 0; i < entries.size(); i++) {
            builder.append("----\r\n");
            builder.append(entries.get(i));
            builder.append("\r\n");
        }
        return builder.toString();
    }

    @Override
    public final void onPrepare() {
        lifecycleState.onPrepare();
    }

    /**
     * activity must be able to host a dialog; the single button only dismisses it.
     */
    public final void showReportDialog(Activity activity){
        AlertDialog dialog = new AlertDialog
                .Builder(activity)
                .setMessage(buildReport())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Applied after show(), once the dialog has built its view hierarchy; calling it earlier
        // would find no TextViews to resize.
        setTextSizeRecursive(dialog.getWindow().getDecorView(), 12);
        dialog.setMessage(buildReport());
        dialog.show();
    }

    public final void init(Context context) {
        // Makes init idempotent: a second call keeps the existing reporter and its counters
        // instead of resetting them.
        if (reporter != null) {
            return;
        }
        // The state is created first because the reporter is constructed with it and both objects
        // must share the same instance.
        lifecycleState = new LifecycleState();
        reporter = new SdkReporter(context, lifecycleState);
    }

    public final void submitRoleInfo(GameRoleInfo gameRoleInfo, boolean isCreate) {
        lifecycleState.onSubmitRoleInfo();
        reporter.submitRoleInfo(gameRoleInfo, isCreate);
    }

    public final void submitPayment(String orderID, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        lifecycleState.onSwitchAccount();
        reporter.submitPayment(orderID, orderInfo, roleInfo);
    }

    @Override
    public final void onPause() {
        lifecycleState.onPause();
        reporter.onPause();
    }

    @Override
    public final void onStart() {
        lifecycleState.onStart();
    }

    @Override
    public final void onResume() {
        lifecycleState.onResume();
    }

    @Override
    public final void onStop() {
        lifecycleState.onStop();
    }

    @Override
    public final void onDestroy() {
        lifecycleState.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        lifecycleState.onBackPressed();
    }

    /**
     * 启动检测
     */
    @Override
    public final void onAppCreate() {
        // If init has not run, the null fields throw here; the exception is caught and logged
        // under the "quicksdk" tag instead of crashing app startup.
        try {
            lifecycleState.onAppCreate();
            reporter.onAppCreate();
        } catch (Exception e) {
            Log.e("quicksdk", "发现接入问题：未继承QuickSdkApplication");
        }
    }

    @Override
    public final void onLogin() {
        lifecycleState.onLogin();
        reporter.onLogin();
    }

    @Override
    public final void onLogout() {
        lifecycleState.onLogout();
    }

    @Override
    public final void onExit() {
        lifecycleState.onExit();
        reporter.onExit();
    }


    @Override
    public final void onSwitchAccount() {
        lifecycleState.onSwitchAccount();
    }

    @Override
    public final void onRoleLevelUp() {
        lifecycleState.onRoleLevelUp();
    }

    public final List<String> getErrors() {
        return reporter.getErrors();
    }

    public final List<String> getWarnings() {
        return reporter.getWarnings();
    }
}
