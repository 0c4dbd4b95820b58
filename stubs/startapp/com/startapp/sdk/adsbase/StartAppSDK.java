// A plain stand-in for the StartApp ad SDK (no network): it only records the app id it was
// started with.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;

public class StartAppSDK {

    /**
     * The app id of the last init, null until the SDK is started.
     */
    public static String appId;

    public static void init(Context context, String appId) {
        StartAppSDK.appId = appId;
    }

    public static void init(Activity activity, String appId, boolean returnAds) {
        init((Context) activity, appId);
    }
}
