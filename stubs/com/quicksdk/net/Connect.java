// Stand-in for the SDK core's link to its report server, which can't be had here:
// it logs each check result instead of sending it.
package com.quicksdk.net;

import android.content.Context;
import android.util.Log;

public class Connect {

    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void reportCheckResult(Context context, String checkId, String result, String field) {
        Log.i("Connect", "check " + checkId + " result " + result + (field == null ? "" : " field " + field));
    }
}
