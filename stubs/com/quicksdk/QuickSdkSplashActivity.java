// Stand-in for the SDK core's splash screen, which no registry serves: an empty Activity.
package com.quicksdk;

import android.app.Activity;

public class QuickSdkSplashActivity extends Activity {
}
