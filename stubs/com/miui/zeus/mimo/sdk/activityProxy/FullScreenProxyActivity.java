/* Stand-in for the ad SDK's full-screen proxy activity: a plain Activity. */
package com.miui.zeus.mimo.sdk.activityProxy;

import android.app.Activity;

public class FullScreenProxyActivity extends Activity {
}
