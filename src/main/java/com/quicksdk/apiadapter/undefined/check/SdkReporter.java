/*
 * Turns each forwarded call into ApiChecker checks and sorts the messages into four lists, which
 * the getters hand out by reference. onAppCreate adds start-up warnings, and submitRoleInfo and
 * submitPayment add thread and field errors. Only onLogin, onPause and onExit rebuild the pending
 * lists, so those lists show the state at the latest of these three calls and miss any later
 * submit.
 */
package com.quicksdk.apiadapter.undefined.check;

import android.content.Context;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the ApiChecker checks for each call and keeps their messages. Errors and warnings grow with
 * every call; the pending lists hold only the latest run of the checks that depend on what has
 * been called so far.
 */
public final class SdkReporter {

    private ApiChecker checker;
    private List<String> errors = new ArrayList<String>();
    private List<String> warnings = new ArrayList<String>();
    private List<String> pendingErrors = new ArrayList<String>();
    private List<String> pendingWarnings = new ArrayList<String>();

    public SdkReporter(Context context, LifecycleState state) {
        checker = new ApiChecker(context, state);
    }

    public final void onAppCreate() {
        checker.checkTargetSdk(warnings);
        checker.checkLandscape(warnings);
    }

    public final void submitRoleInfo(GameRoleInfo roleInfo, boolean isCreate) {
        checker.checkUiThread(errors, "setGameRoleInfo");
        checker.checkRoleUploadInfo(errors, roleInfo);
    }

    public final void submitPayment(String orderID, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        checker.checkUiThread(errors, "pay");
        // Order errors are added before role errors, and this fixes their order in the list.
        checker.checkOrderInfo(errors, orderInfo);
        checker.checkPayRoleInfo(errors, roleInfo);
    }

    public final void onLogin() {
        checkCalls();
    }

    public final void onPause() {
        checkCalls();
    }

    public final void onExit() {
        checkCalls();
    }

    private void checkCalls() {
        // Both lists are cleared first, so a rerun replaces the old results instead of appending
        // to them; an empty list afterwards means those checks passed.
        pendingErrors.clear();
        pendingWarnings.clear();
        checker.checkInitCalled(pendingErrors);
        checker.checkInitCalledTwice(pendingErrors);
        checker.checkLifecycle(pendingErrors);
        checker.checkGameRoleInfoSet(pendingWarnings);
    }

    /**
     * These are the live lists, not copies: a caller sees later additions and can change them.
     */
    public final List<String> getErrors() {
        return errors;
    }

    public final List<String> getWarnings() {
        return warnings;
    }

    public final List<String> getPendingErrors() {
        return pendingErrors;
    }

    public final List<String> getPendingWarnings() {
        return pendingWarnings;
    }
}
