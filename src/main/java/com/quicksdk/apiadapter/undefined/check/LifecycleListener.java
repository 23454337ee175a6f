package com.quicksdk.apiadapter.undefined.check;

/**
 * The SDK and lifecycle events that the game forwards to the plug-in.
 */
public interface LifecycleListener {

    void onPrepare();

    void onAppCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onLogin();

    void onLogout();

    void onSwitchAccount();

    void onRoleLevelUp();

    void onExit();
}
