/*
 * Counts each forwarded event in a plain int field, and the getters hand the totals to ApiChecker.
 * The four counted interface events and onSubmitRoleInfo, which is outside the interface, each add
 * one. Counts only grow and nothing resets them, so one instance records a single run of the game.
 */
package com.quicksdk.apiadapter.undefined.check;

/**
 * Counts the events that ApiChecker reads. onPrepare is the game's call of the SDK's init. The
 * other events change nothing.
 */
public final class LifecycleState implements LifecycleListener {

    /**
     * onPrepare raises this; the report tells apart zero, one and more than one call, as
     * AdapterFacadeTest shows.
     */
    private int initCount;
    private int createCount;
    private int startCount;
    private int resumeCount;
    private int roleInfoCount;

    public final int getInitCount() {
        return initCount;
    }

    public final int getCreateCount() {
        return createCount;
    }

    public final int getStartCount() {
        return startCount;
    }

    public final int getResumeCount() {
        return resumeCount;
    }

    public final int getRoleInfoCount() {
        return roleInfoCount;
    }

    /**
     * This is not part of LifecycleListener, so a caller needs the LifecycleState type itself to
     * record a role upload.
     */
    public final void onSubmitRoleInfo() {
        roleInfoCount++;
    }

    @Override
    public final void onPrepare() {
        initCount++;
    }

    @Override
    public final void onAppCreate() {
        createCount++;
    }

    @Override
    public final void onStart() {
        startCount++;
    }

    @Override
    public final void onResume() {
        resumeCount++;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onLogin() {
    }

    @Override
    public final void onLogout() {
    }

    @Override
    public final void onSwitchAccount() {
    }

    @Override
    public final void onRoleLevelUp() {
    }

    @Override
    public final void onExit() {
    }
}
